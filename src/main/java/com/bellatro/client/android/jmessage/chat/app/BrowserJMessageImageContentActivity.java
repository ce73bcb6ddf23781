/*
 * Full-screen pager over the image messages of one JMessage conversation, opened at the message
 * whose id arrives in the intent. onCreate collects the conversation's image messages, and the
 * pager builds a PhotoView for each page. A page uses the local original if there is one,
 * otherwise the local thumbnail while the original downloads, otherwise a placeholder plus a
 * download. A successful download calls notifyDataSetChanged, and because getItemPosition returns
 * POSITION_NONE, pages are rebuilt and read the new local file. The title-bar action copies the
 * current page's image file to external storage.
 */
package com.bellatro.client.android.jmessage.chat.app;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.demo.tools.BitmapLoader;

import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

import android.graphics.Bitmap;

/**
 * JMessage原图预览
 */
public class BrowserJMessageImageContentActivity extends AbstractBaseActivity {

    /**
     * Reassigned by every instantiatePage call, so it holds the most recently built page, which
     * can be a neighbour rather than the visible one.
     */
    PhotoView currentPhotoView;
    int screenWidth;
    int screenHeight;
    ProgressBar progressBar;
    /**
     * Only the conversation's image messages, in conversation order. Stays null when no message id
     * is passed, which makes onCreate finish.
     */
    ArrayList<Message> messages;
    ViewPager viewPager;

    @Override
    protected int getAnimationType() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(2130903250);
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        progressBar = (ProgressBar) findViewById(2131428013);

        viewPager = (ViewPager) findViewById(2131427604);

        String username = getIntent().getStringExtra("extra_jmessage_singleConversationUsername");
        int messageId = getIntent().getIntExtra("extra_jmessage_messageId", -1);
        // A nonzero group id selects the group conversation. Otherwise the single conversation
        // with the username extra is used.
        long groupId = getIntent().getLongExtra("extra_jmessage_groupConversationGroupId", 0L);
        int initialItemIndex = 0;
        if (messageId != -1) {
            Conversation conversation = groupId != 0 ? JMessageClient.getGroupConversation(groupId) : JMessageClient
                .getSingleConversation(username);
            messages = new ArrayList<Message>();
            // Example: messages [text, image id 5, image id 9] with messageId 9 give the list [5,
            // 9] and start index 1. With no match, the pager starts at 0.
            for (Message message : conversation.getAllMessage()) {
                if (message.getContentType() == ContentType.image) {
                    messages.add(message);
                    if (message.getId() == messageId) {
                        initialItemIndex = messages.size() - 1;
                    }
                }
            }
        }
        // With no images to show, the activity finishes instead of showing an empty pager.
        if (messages != null && !messages.isEmpty()) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(initialItemIndex);
        } else {
            finish();
        }

        getCommonHelper().titleText.setText(2131165727);
        getCommonHelper().showBackButton();
        getCommonHelper().showRightText(getString(2131166043), saveClickListener);
    }

    PagerAdapter pagerAdapter = new PagerAdapter() {

        final BrowserJMessageImageContentActivity activity = BrowserJMessageImageContentActivity.this;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return activity.messages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePage(container, position);
        }

        // Each page gets a new PhotoView decoded to at most the screen size. The single progress
        // bar is shared by all pages, so whichever branch or download finishes last sets its
        // visibility.
        View instantiatePage(ViewGroup container, final int position) {
            activity.currentPhotoView = new PhotoView(activity);
            final Message message = activity.messages.get(position);
            final ImageContent content = (ImageContent) message.getContent();
            String path = content.getLocalPath();

            //本地原图
            if (StringUtils.isNotEmpty(path)) {
                Bitmap bitmap = BitmapLoader.getBitmapFromFile(path, screenWidth, screenHeight);
                if (bitmap != null) {
                    activity.currentPhotoView.setImageBitmap(bitmap);
                } else {
                    activity.currentPhotoView.setImageResource(2130837549);
                }
                activity.progressBar.setVisibility(View.GONE);
            } else {
                //本地缩略图
                path = content.getLocalThumbnailPath();
                // No original yet: the thumbnail is shown at once while the original downloads in
                // the background.
                if (StringUtils.isNotEmpty(path)) {
                    Bitmap bitmap = BitmapLoader.getBitmapFromFile(path, screenWidth, screenHeight);
                    if (bitmap != null) {
                        activity.currentPhotoView.setImageBitmap(bitmap);
                    } else {
                        activity.currentPhotoView.setImageResource(2130837549);
                    }
                    activity.progressBar.setVisibility(View.GONE);
                    content.downloadOriginImage(message, new DownloadCompletionCallback() {

                        @Override
                        public void onComplete(int status, String desc, File file) {
                            // Status 0 is treated as success. The data-change notice rebuilds
                            // pages, so this page's next build finds the local original.
                            if (status == 0) {
                                activity.pagerAdapter.notifyDataSetChanged();
                            }
                            activity.progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    //下载原图
                    activity.currentPhotoView.setImageResource(2130837549);
                    // Neither file is local, so the placeholder image shows with the progress bar
                    // until the download callback hides it.
                    activity.progressBar.setVisibility(View.VISIBLE);
                    content.downloadOriginImage(message, new DownloadCompletionCallback() {

                        @Override
                        public void onComplete(int status, String desc, File file) {
                            if (status == 0) {
                                activity.pagerAdapter.notifyDataSetChanged();
                            }
                            activity.progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // The two -1 values make the page match its container's width and height.
            container.addView(activity.currentPhotoView, -1, -1);
            return activity.currentPhotoView;
        }

        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on each
        // notifyDataSetChanged.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {

        final BrowserJMessageImageContentActivity activity = BrowserJMessageImageContentActivity.this;

        @Override
        public void onClick(View v) {
            // Acts on the page the pager reports as current, not on currentPhotoView.
            Message message = activity.messages.get(activity.viewPager.getCurrentItem());
            ImageContent imageContent = (ImageContent) message.getContent();
            if (message != null) {
                // 本地原图，本地缩略图
                String path = imageContent.getLocalPath();
                // Prefers the local original and falls back to the thumbnail. With neither
                // present, nothing is saved and no message is shown.
                if (StringUtils.isEmpty(path)) {
                    path = imageContent.getLocalThumbnailPath();
                }
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                // 存在文件
                File imageFile = new File(path);
                // The file name is everything after the last slash, or the whole path if there is
                // no slash.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                if (imageFile.exists()) {
                    String userChooseDirPath = null;
                    if (StringUtils.isNotEmpty(userChooseDirPath)) {
                        Toast.makeText(activity, "已保存至 " + userChooseDirPath, Toast.LENGTH_SHORT).show();
                    } else {
                        // 保存图片文件，获取并创建目录
                        String handledFileName = fileName;
                        // A name without a dot gets a jpg extension. Example: "abc" becomes
                        // "abc.jpg", while "abc.png" is unchanged.
                        if (fileName.lastIndexOf(".") == -1) {
                            handledFileName = fileName + ".jpg";
                        }
                        // The target is a folder under the external storage root, named from an
                        // app string followed by the chat-images suffix.
                        String saveDir = "/" + activity.getString(2131165197) + "聊天图片/" + handledFileName;
                        File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + saveDir);
                        // Creates the folder chain first so the copy can create the file.
                        saveFile.getParentFile().mkdirs();

                        // 复制文件至保存目录
                        boolean isCopySuccessfully = IOUtils.copy(imageFile, saveFile);
                        // The toast shows the relative save path on success and a string resource
                        // on failure.
                        if (isCopySuccessfully) {
                            // 提示已保存
                            Toast.makeText(activity, "已保存至手机sd卡 " + saveDir, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, 2131166044, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };
}
