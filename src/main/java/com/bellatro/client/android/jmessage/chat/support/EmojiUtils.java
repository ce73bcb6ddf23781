/*
 * Turns bracketed emoji codes such as [微笑] in chat text into inline images. A static block fills
 * two public lookup tables once, when the class loads. replaceEmojiSpans then scans a string for
 * '[' … ']' pairs and hands each candidate to createEmojiSpan. createEmojiSpan looks the code up
 * in emojiResIds, decodes and scales the drawable, and wraps it in an ImageSpan. Codes missing
 * from the table stay as plain text, so the table decides which codes render as images.
 */
package com.bellatro.client.android.jmessage.chat.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.bellatro.android.util.DisplayUtil;

import java.util.HashMap;

/**
 * 表情相关工具类
 * 
 * 
 */
public class EmojiUtils {

	/**
	 * Maps each bracketed code, brackets included, to the drawable resource id that
	 * createEmojiSpan decodes. Lookups are exact, so '微笑' or '[微笑 ]' finds nothing.
	 */
	public static final HashMap<String, Integer> emojiResIds = new HashMap<String, Integer>();

	/**
	 * Maps int keys to the same bracketed code strings used as keys of emojiResIds. SparseArray
	 * stores the int keys without boxing them.
	 */
	public static final SparseArray<String> emojiTexts = new SparseArray<String>();

	static {

		// Both tables are filled here, before any static method of the class can run, so the
		// lookups are complete on first use.
		emojiTexts.clear();
		emojiTexts.put(2131427663, "[微笑]");
		emojiTexts.put(2131427664, "[撇嘴]");
		emojiTexts.put(2131427665, "[色]");
		emojiTexts.put(2131427666, "[发呆]");
		emojiTexts.put(2131427667, "[得意]");
		emojiTexts.put(2131427668, "[流泪]");
		emojiTexts.put(2131427669, "[害羞]");
		emojiTexts.put(2131427670, "[闭嘴]");
		emojiTexts.put(2131427671, "[睡]");
		emojiTexts.put(2131427672, "[大哭]");
		emojiTexts.put(2131427673, "[尴尬]");
		emojiTexts.put(2131427674, "[发怒]");
		emojiTexts.put(2131427675, "[调皮]");
		emojiTexts.put(2131427676, "[呲牙]");
		emojiTexts.put(2131427677, "[惊讶]");
		emojiTexts.put(2131427678, "[难过]");
		emojiTexts.put(2131427679, "[酷]");
		emojiTexts.put(2131427680, "[冷汗]");
		emojiTexts.put(2131427681, "[抓狂]");
		emojiTexts.put(2131427682, "[吐]");
		emojiTexts.put(2131427684, "[偷笑]");
		emojiTexts.put(2131427685, "[可爱]");
		emojiTexts.put(2131427686, "[白眼]");
		emojiTexts.put(2131427687, "[傲慢]");
		emojiTexts.put(2131427688, "[饥饿]");
		emojiTexts.put(2131427689, "[困]");
		
		emojiTexts.put(2131427690, "[惊恐]");
		emojiTexts.put(2131427691, "[流汗]");
		emojiTexts.put(2131427692, "[憨笑]");
		emojiTexts.put(2131427693, "[大兵]");
		emojiTexts.put(2131427694, "[奋斗]");
		emojiTexts.put(2131427695, "[咒骂]");
		emojiTexts.put(2131427696, "[疑问]");
		emojiTexts.put(2131427697, "[嘘]");
		emojiTexts.put(2131427698, "[晕]");
		emojiTexts.put(2131427699, "[折磨]");
		emojiTexts.put(2131427700, "[衰]");
		emojiTexts.put(2131427701, "[骷髅]");
		emojiTexts.put(2131427702, "[敲打]");
		emojiTexts.put(2131427703, "[再见]");
		emojiTexts.put(2131427704, "[擦汗]");
		emojiTexts.put(2131427705, "[抠鼻]");
		emojiTexts.put(2131427706, "[鼓掌]");
		emojiTexts.put(2131427707, "[糗大了]");
		emojiTexts.put(2131427708, "[坏笑]");

		emojiTexts.put(2131427709, "[左哼哼]");
		emojiTexts.put(2131427710, "[右哼哼]");
		emojiTexts.put(2131427711, "[哈欠]");
		emojiTexts.put(2131427712, "[鄙视]");
		emojiTexts.put(2131427713, "[委屈]");
		emojiTexts.put(2131427714, "[快哭了]");
		emojiTexts.put(2131427715, "[阴险]");
		emojiTexts.put(2131427716, "[亲亲]");
		emojiTexts.put(2131427717, "[吓]");
		emojiTexts.put(2131427718, "[可怜]");
		emojiTexts.put(2131427719, "[菜刀]");
		emojiTexts.put(2131427720, "[西瓜]");
		emojiTexts.put(2131427721, "[啤酒]");
		emojiTexts.put(2131427722, "[篮球]");
		emojiTexts.put(2131427723, "[乒乓]");
		emojiTexts.put(2131427724, "[咖啡]");
		
		emojiTexts.put(2131427725, "[饭]");
		emojiTexts.put(2131427726, "[猪头]");
		emojiTexts.put(2131427727, "[玫瑰]");
		emojiTexts.put(2131427728, "[凋谢]");
		emojiTexts.put(2131427729, "[示爱]");
		emojiTexts.put(2131427730, "[爱心]");
		emojiTexts.put(2131427731, "[心碎]");
		emojiTexts.put(2131427732, "[蛋糕]");
		emojiTexts.put(2131427733, "[闪电]");
		emojiTexts.put(2131427734, "[炸弹]");
		
		emojiTexts.put(2131427735, "[刀]");
		emojiTexts.put(2131427736, "[足球]");
		emojiTexts.put(2131427737, "[瓢虫]");
		emojiTexts.put(2131427738, "[便便]");
		emojiTexts.put(2131427739, "[月亮]");
		emojiTexts.put(2131427740, "[太阳]");
		emojiTexts.put(2131427741, "[礼物]");
		emojiTexts.put(2131427742, "[拥抱]");
		
		emojiTexts.put(2131427743, "[强]");
		emojiTexts.put(2131427744, "[弱]");
		emojiTexts.put(2131427745, "[握手]");
		emojiTexts.put(2131427746, "[胜利]");
		emojiTexts.put(2131427747, "[抱拳]");
		emojiTexts.put(2131427748, "[勾引]");
		emojiTexts.put(2131427749, "[拳头]");
		emojiTexts.put(2131427750, "[差劲]");
		emojiTexts.put(2131427751, "[爱你]");
		emojiTexts.put(2131427752, "[NO]");
		emojiTexts.put(2131427753, "[OK]");

		// Keys keep the square brackets because replaceEmojiSpans passes the whole substring from
		// '[' through ']'. A key written without them would never match.
		emojiResIds.clear();
		emojiResIds.put("[微笑]", 2130837963);
		emojiResIds.put("[撇嘴]", 2130837964);
		emojiResIds.put("[色]", 2130837975);
		emojiResIds.put("[发呆]", 2130837986);
		emojiResIds.put("[得意]", 2130837997);
		emojiResIds.put("[流泪]", 2130838008);
		emojiResIds.put("[害羞]", 2130838019);
		emojiResIds.put("[闭嘴]", 2130838030);
		emojiResIds.put("[睡]", 2130838041);
		emojiResIds.put("[大哭]", 2130838052);
		emojiResIds.put("[尴尬]", 2130837965);
		emojiResIds.put("[发怒]", 2130837966);
		emojiResIds.put("[调皮]", 2130837967);
		emojiResIds.put("[呲牙]", 2130837968);
		emojiResIds.put("[惊讶]", 2130837969);
		emojiResIds.put("[难过]", 2130837970);
		emojiResIds.put("[酷]", 2130837971);
		emojiResIds.put("[冷汗]", 2130837972);
		emojiResIds.put("[抓狂]", 2130837973);
		emojiResIds.put("[吐]", 2130837974);
		emojiResIds.put("[偷笑]", 2130837976);
		emojiResIds.put("[可爱]", 2130837977);
		emojiResIds.put("[白眼]", 2130837978);
		emojiResIds.put("[傲慢]", 2130837979);
		emojiResIds.put("[饥饿]", 2130837980);
		emojiResIds.put("[困]", 2130837981);

		emojiResIds.put("[惊恐]", 2130837982);
		emojiResIds.put("[流汗]", 2130837983);
		emojiResIds.put("[憨笑]", 2130837984);
		emojiResIds.put("[大兵]", 2130837985);
		emojiResIds.put("[奋斗]", 2130837987);
		emojiResIds.put("[咒骂]", 2130837988);
		emojiResIds.put("[疑问]", 2130837989);
		emojiResIds.put("[嘘]", 2130837990);
		emojiResIds.put("[晕]", 2130837991);
		emojiResIds.put("[折磨]", 2130837992);
		emojiResIds.put("[衰]", 2130837993);
		emojiResIds.put("[骷髅]", 2130837994);
		emojiResIds.put("[敲打]", 2130837995);
		emojiResIds.put("[再见]", 2130837996);
		emojiResIds.put("[擦汗]", 2130837998);
		emojiResIds.put("[抠鼻]", 2130837999);
		emojiResIds.put("[鼓掌]", 2130838000);
		emojiResIds.put("[糗大了]", 2130838001);
		emojiResIds.put("[坏笑]", 2130838002);

		emojiResIds.put("[左哼哼]", 2130838003);
		emojiResIds.put("[右哼哼]", 2130838004);
		emojiResIds.put("[哈欠]", 2130838005);
		emojiResIds.put("[鄙视]", 2130838006);
		emojiResIds.put("[委屈]", 2130838007);
		emojiResIds.put("[快哭了]", 2130838009);
		emojiResIds.put("[阴险]", 2130838010);
		emojiResIds.put("[亲亲]", 2130838011);
		emojiResIds.put("[吓]", 2130838012);
		emojiResIds.put("[可怜]", 2130838013);
		emojiResIds.put("[菜刀]", 2130838014);
		emojiResIds.put("[西瓜]", 2130838015);
		emojiResIds.put("[啤酒]", 2130838016);
		emojiResIds.put("[篮球]", 2130838017);
		emojiResIds.put("[乒乓]", 2130838018);
		emojiResIds.put("[咖啡]", 2130838020);
		
		emojiResIds.put("[饭]", 2130838021);
		emojiResIds.put("[猪头]", 2130838022);
		emojiResIds.put("[玫瑰]", 2130838023);
		emojiResIds.put("[凋谢]", 2130838024);
		emojiResIds.put("[示爱]", 2130838025);
		emojiResIds.put("[爱心]", 2130838026);
		emojiResIds.put("[心碎]", 2130838027);
		emojiResIds.put("[蛋糕]", 2130838028);
		emojiResIds.put("[闪电]", 2130838029);
		emojiResIds.put("[炸弹]", 2130838031);
		
		emojiResIds.put("[刀]", 2130838032);
		emojiResIds.put("[足球]", 2130838033);
		emojiResIds.put("[瓢虫]", 2130838034);
		emojiResIds.put("[便便]", 2130838035);
		emojiResIds.put("[月亮]", 2130838036);
		emojiResIds.put("[太阳]", 2130838037);
		emojiResIds.put("[礼物]", 2130838038);
		emojiResIds.put("[拥抱]", 2130838039);
		
		emojiResIds.put("[强]", 2130838040);
		emojiResIds.put("[弱]", 2130838042);
		emojiResIds.put("[握手]", 2130838043);
		emojiResIds.put("[胜利]", 2130838044);
		emojiResIds.put("[抱拳]", 2130838045);
		emojiResIds.put("[勾引]", 2130838046);
		emojiResIds.put("[拳头]", 2130838047);
		emojiResIds.put("[差劲]", 2130838048);
		emojiResIds.put("[爱你]", 2130838049);
		emojiResIds.put("[NO]", 2130838050);
		emojiResIds.put("[OK]", 2130838051);
	}

	/**
	 * Returns an ImageSpan for a code that is a key of emojiResIds, or null for any other text. A
	 * new bitmap is decoded and scaled on every call.
	 */
	public static final ImageSpan createEmojiSpan(Context context, String text) {
		if (emojiResIds.containsKey(text)) {
			// Target side length in pixels for 20 dp at the screen density, so an emoji keeps the
			// same physical size on every device.
			int emojiSize = DisplayUtil.dip2px(20f, context.getResources().getDisplayMetrics().density);
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), emojiResIds.get(text));
			// Scales to a square whatever the source aspect ratio is; the filter flag smooths the
			// resize.
			Bitmap spriteImgs = Bitmap.createScaledBitmap(b, emojiSize, emojiSize, true);
			ImageSpan span = new ImageSpan(context, spriteImgs);
			// createScaledBitmap may hand back the source itself when it already has the target
			// size. Recycling it then would free the bitmap the span holds, so only a distinct
			// source is recycled.
			if (spriteImgs != b) {
				b.recycle();
			}
			return span;
		}
		// A null result tells replaceEmojiSpans to leave this text without a span.
		return null;
	}

	/**
	 * Returns a SpannableString over text with an ImageSpan on each known code. Null text is
	 * treated as empty. A null context returns the string without spans, because createEmojiSpan
	 * needs the context's resources.
	 */
	public static final SpannableString replaceEmojiSpans(Context context, String text) {
		if (text == null) {
			text = "";
		}
		// beginEndPos is where the next search starts and then the index of '['; endBeginPos is
		// the index of the first ']' after it.
		int beginEndPos = 0, endBeginPos = 0;
		SpannableString spannableString = new SpannableString(text);
		if (context == null) {
			return spannableString;
		}
		// For 'a[微笑]b': '[' is at 1 and ']' is at 4, so substring(1, 5) is '[微笑]' and the span
		// covers 1..5. The search then resumes at 5, finds no '[', and the loop breaks.
		while (beginEndPos < text.length()) {
			// 只查找位于"["之后的"]"
			if ((text.indexOf("[", beginEndPos) == -1) || (text.indexOf("]", text.indexOf("[", beginEndPos)) == -1)) {
				break;
			} else {
				beginEndPos = text.indexOf("[", beginEndPos);
				endBeginPos = text.indexOf("]", beginEndPos);
				// substring's end index is exclusive, hence the +1 to include the closing bracket;
				// the setSpan call uses the same range.
				ImageSpan imageSpan = createEmojiSpan(context, text.substring(beginEndPos, endBeginPos + 1));
				if (imageSpan != null) {
					// With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span joins it,
					// while text inserted at its end does not.
					spannableString.setSpan(imageSpan, beginEndPos, endBeginPos + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				// Resumes just past the ']' whether or not a span was set. An unknown code like
				// '[abc]' is skipped, each ']' is used at most once, and the position always
				// advances, so the loop ends.
				endBeginPos++;
				beginEndPos = endBeginPos;
			}
		}
		return spannableString;
	}
}
