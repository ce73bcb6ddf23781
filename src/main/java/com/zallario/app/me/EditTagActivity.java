/*
 * Edits a space-separated tag list for demand (infoType 0) or supply (infoType 1). The list
 * arrives and is returned through the extra_keywords and extra_infoType intent extras. onCreate
 * normalises the incoming string and calls onAdded, which fills the input box and calls renderTags
 * to draw each tag as a bubble image laid over its characters. The text watcher re-renders when a
 * space is typed and removes doubled trailing spaces. The confirm button stores the cleaned
 * keywords on the current user, refreshes it and finishes with RESULT_OK. The keywords field is
 * shared and rewritten by onAdded, renderTags and the confirm listener.
 */
package com.zallario.app.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

/**
 * 编辑需求标签和供应产品标签
 */

public class EditTagActivity extends AbstractBaseActivity {


    /**兴趣用户输入框,供需输入的兴趣*/
    EditText inputView ;
    /**供需兴趣，以空格分割 */
    String keywords;
    /**兴趣类型：0是需求，1是供应*/
    int infoType;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the window token of whichever view currently has focus.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            String interest = inputView.getText().toString().trim();//拿到输入框里面的String

            //获取清理过的标签，以空格分割
            if(StringUtils.isEmpty(interest)){
                keywords = "";
            }else{
                // ASCII and full-width commas become spaces, then one pass turns each double space
                // into a single space. For example, "a,,b" becomes "a  b" and then "a b".
                keywords = interest.replaceAll(","," ").replaceAll("，"," ").replace("  "," ");
            }

            //判断有没有超过10个标签
            if(interest.split(" ").length>10){
                Toast.makeText(getApplicationContext(),R.string.tost_keywords_beyond, Toast.LENGTH_SHORT).show();
            }else{
                // infoType decides which user field receives the keywords. Any other value updates
                // neither field, but the screen still refreshes the user and finishes.
                if(infoType==0){
                    getCurrentUser().demandInfos = keywords;
                }else if(infoType==1){
                    getCurrentUser().supplyInfos = keywords;
                }
                getCurrentUser().refresh();
                Intent intent = new Intent();
                // The result uses the same extra keys as the incoming intent, so the caller can
                // read both values back the same way it sent them.
                intent.putExtra("extra_keywords",keywords);
                intent.putExtra("extra_infoType",infoType);
                setResult(RESULT_OK,intent);
                EditTagActivity.this.finish();
            }
        }
    };

    /**
     * 初始化标签输入框
     */
    public void onAdded() {
        inputView = (EditText)findViewById(R.id.tv_setting_intrest);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes editor actions reported as IME_NULL, such as a plain
                // Enter key. All other actions fall through to default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    return true;
                }
                return false;
            }
        });
        // 已有标签时，格式化后显示为标签
        if(StringUtils.isNotEmpty(keywords)) {
            //标签是以空格或者逗号来隔开的，所以需要再次来格式化
            String tempArrayKeywords[] = keywords.split(" ");
            //兼容以逗号分割的兴趣
            if(tempArrayKeywords.length==1){
                tempArrayKeywords = keywords.split(",");
            }
            keywords = "";
            //经过格式化之后的
            for(int i=0; i<tempArrayKeywords.length;i++){
                keywords = keywords +tempArrayKeywords[i]+" ";
            }
            // This text is set before the watcher is attached at the end of the method, so the
            // initial fill never triggers the watcher.
            inputView.setText(keywords);
            renderTags();
        }
        inputView.addTextChangedListener(textWatcher);
    }

    /**
     * 输入内容监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //判断输入框里面的内容是不是空白，如果是就不能生成兴趣了
            if(!inputView.getText().toString().trim().equals("") && count>=1 ) {
                if(s.charAt(start)==' ' ) {// 用户点击空格键盘
                    if(s.charAt(start)==' ' ) {// 用户点击空格键盘
                        //不是第一个字符的时候
                        if(start!=0 && (s.length()>start-1 || s.charAt(start-1)==' ') ) {
                            renderTags();
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //防止输入连续的空格

            String str = inputView.getText().toString();
            // A lone leading space is cleared. Two trailing spaces lose the last one, and the
            // cursor moves to the new end. For example, "ab  " (length 4) becomes "ab " with the
            // cursor at 3. Calling setText fires this watcher again, and that second pass stops
            // because the double space is gone.
            if(str.length()==1 && s.charAt(0) ==' ' ){
                inputView.setText("");
                return;
            }
            if(str.length()>=2 && s.charAt(str.length()-1)==' ' && s.charAt(str.length()-2) ==' ' ){
                s.delete(str.length()-1,str.length());
                inputView.setText(s);
                inputView.setSelection(str.length()-1);
            }
        }
    };

    /**
     * 获取输入标签前缀字眼
     * 转化为气泡标签字眼
     */
    final void renderTags(){
        final int limitContent = 10;// 限制标签个数
        final int limitLength = 10;// 限制字符长度

        String result = inputView.getText().toString();
        //考虑用户点击两次空格,去掉空的标签再生成新标签
        result = result.replaceAll("  ","");
        keywords = result;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder(result);
        String[] tagsArray = result.split(" ");

        //限制数量大于十个。
        if(tagsArray.length > limitContent){
            Toast.makeText(getApplicationContext(),R.string.tost_keywords_beyond, Toast.LENGTH_SHORT).show();

        }

        //限制标签长度大于10
        for(int i=0;i<tagsArray.length;i++){
            if( tagsArray[i].length()>limitLength){
                Toast.makeText(getApplicationContext(),R.string.tost_keywords_beyond_length, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // cnt is the smaller of the tag count and 10.
        int cnt = (tagsArray.length<limitContent)?tagsArray.length:limitContent;//我们显示的标签为从左往右的前几个
        int start = 0;

        // start is the character offset of each tag in result. Each span covers the tag's
        // characters, then start skips the tag plus one separating space. For example, "ab cd"
        // gives spans 0–2 and 3–5.
        for(int i=0;i<cnt;i++){
            String interest = tagsArray[i];
            if(interest.length()==0){//跳过空的标签
                continue;
            }



            // 将keyword设置ImageSpan
            TextView tv = (TextView)LayoutInflater.from(inputView.getContext()).inflate(R.layout.view_intrest_tag, null);
            //设置标签图片
            if(infoType==0){
                tv.setBackgroundResource(R.drawable.searchbox_backgroud_red);
                tv.setTextColor(getResources().getColor(R.color.button_color__red));
            }else if(infoType==1){
                tv.setBackgroundResource(R.drawable.searchbox_backgroud_blue);
                tv.setTextColor(getResources().getColor(R.color.button_color_blue));
            }

            tv.setText(interest);

            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            tv.layout(0,0,tv.getMeasuredWidth(),tv.getMeasuredHeight());

            Bitmap bitmap = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            canvas1.translate(-tv.getScrollX(), -tv.getScrollY());
            tv.draw(canvas1);
            tv.setDrawingCacheEnabled(true);
            Bitmap cacheBmp = tv.getDrawingCache();
            Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
            tv.destroyDrawingCache();

            // The copied bitmap becomes a drawable sized to its intrinsic dimensions. The
            // ImageSpan then displays that image in place of the tag's characters while the
            // underlying text stays the same.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), viewBmp);
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(bitmapDrawable);
            textBuilder.setSpan(imageSpan, start, interest.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = interest.length()+start+1;
        }

        // Replacing the text fires the watcher with start 0, and the start != 0 check keeps that
        // call from running renderTags again. The cursor then moves to the end.
        inputView.setText(textBuilder);
        inputView.setSelection(inputView.getText().length());// 移动光标到最后
    }

    /**
     * 窗口的转场效果类型
     */
    @Override
    protected int getAnimationType() {
        return 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_edit_tag);
        super.onCreate(savedInstanceState);
        // The caller must supply extra_keywords: getStringExtra returns null when the extra is
        // absent, and the replaceAll call here needs a string.
        keywords = this.getIntent().getStringExtra("extra_keywords");
        keywords = keywords.replaceAll(",", " ").replaceAll("，", " ").replace("  "," ");
       //获取兴趣的类型，是需求还是供应
        infoType = this.getIntent().getIntExtra("extra_infoType", 0);
        //对标题进行切换
        if(infoType==0){
            getCommonHelper().titleText.setText(R.string.title_edit_product_request);
        }else if(infoType==1){
            getCommonHelper().titleText.setText(R.string.title_edit_interest_product);
        }
        getCommonHelper().showBackButton();
        findViewById(R.id.btn_setting_manager_ok).setOnClickListener(clickListener);
        // onAdded runs only after keywords and infoType are set, because renderTags reads infoType
        // to pick the tag colours.
        this.onAdded();
    }

}
