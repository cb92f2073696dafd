/*
 * Turns bracketed emoticon tokens in text into inline images and drives the emoticon panel of a
 * comment box. getExpressionString compiles the caller's pattern and hands it to dealExpression,
 * which finds each token, turns its inner text into an R.drawable field name through
 * Utils.getPinYin and reflection, and covers the token with an ImageSpan. The id and name list
 * builders return fixed parallel lists for the panel pages. The remaining methods switch between
 * the soft keyboard and the panel by changing the window's soft input mode, the panel's visibility
 * and height, the toggle icon and its tag, and the size of a cover view.
 */
package com.telrelia.fishing.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrelia.fishing.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {
	private static final String TAG = "ExpressionUtil";

	/**
	 * Matches one token in square brackets whose inside is one or more ASCII letters, digits or
	 * CJK unified ideographs (U+4E00 to U+9FA5), such as "[good]" or "[哈哈]"; empty brackets "[]"
	 * never match.
	 */
	public final static String EXPRESSSION_REGULAR = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";

	/*
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 */
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		// Each call scans again from the start of the text, so matches that begin before start
		// must be skipped below rather than avoided by the matcher.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// Matches before start were already handled by an outer call; skipping them keeps an
			// image span from being set twice on the same token.
			if (matcher.start() < start) {
				continue;
			}
			Class<R.drawable> clz = R.drawable.class;
			// Strips the first and last character, the brackets, so "[good]" gives "good" before
			// the pinyin conversion.
			String name = key.substring(1, key.length() - 1);
			name = Utils.getPinYin(name);
			// A token with no matching drawable field stays plain text, and the scan moves on to
			// the next match.
			Field field;
			try {
				field = clz.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				continue;
			}

			// The field is a static int on R.drawable, so get(null) needs no instance, and the
			// value is parsed back from its string form.
			int resources_id = Integer.parseInt(field.get(null).toString());
			// A zero id sets no span and lets the loop try the next match.
			if (resources_id != 0) {
				Drawable d = context.getResources().getDrawable(resources_id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				// Example: in "ab[good]c" the match starts at 2 and the key is 6 characters long,
				// so end is 8 and the span covers indexes 2 to 7.
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// With end 8 and length 9, the recursive call goes on from index 8. Each call
				// level replaces one token, so the depth grows with the number of images in the
				// text.
				if (end < spannableString.length()) {
					// 如果整个字符串还未验证完，则继续。。
					dealExpression(context, spannableString, patten, end);
				}
				// The recursive call has already handled everything after this token, so this
				// level must stop here or later tokens would be processed twice.
				break;
			}
		}
	}

	/**
	 * Pattern matching ignores case here, so "[GOOD]" and "[good]" both match, although the field
	 * name is still built from the text as typed.
	 */
	public static SpannableString getExpressionString(Context context,
			String str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		// Any exception from reflection or parsing is swallowed. The string is returned with
		// whatever spans were set before the failure, and a bad token leaves the rest of the text
		// without images.
		try {
			dealExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
		}
		return spannableString;
	}

	/**
	 * The 50 ids follow the same order as the 50 names in addExpressionName, so an index into one
	 * list picks the matching entry in the other.
	 */
	public static ArrayList<Integer> addExpressionId() {
		ArrayList<Integer> datas = new ArrayList<Integer>();

		datas.add(R.drawable.aini);
		datas.add(R.drawable.baibai);
		datas.add(R.drawable.beishang);
		datas.add(R.drawable.bishi);
		datas.add(R.drawable.buyao);
		datas.add(R.drawable.chanzui);
		datas.add(R.drawable.chijing);
		datas.add(R.drawable.dahaqian);
		datas.add(R.drawable.good);
		datas.add(R.drawable.guzhang);
		datas.add(R.drawable.haha);
		datas.add(R.drawable.haixiu);
		datas.add(R.drawable.han);
		datas.add(R.drawable.hehe);
		datas.add(R.drawable.heixian);
		datas.add(R.drawable.heng);
		datas.add(R.drawable.huaxin);
		datas.add(R.drawable.jiyan);
		datas.add(R.drawable.kaixin);
		datas.add(R.drawable.keai);
		datas.add(R.drawable.ku);
		datas.add(R.drawable.lai);
		datas.add(R.drawable.landelini);
		datas.add(R.drawable.liulei);
		datas.add(R.drawable.nu);
		datas.add(R.drawable.numa);
		datas.add(R.drawable.ok);
		datas.add(R.drawable.qian);
		datas.add(R.drawable.qinqin);
		datas.add(R.drawable.ruo);
		datas.add(R.drawable.shangxin);
		datas.add(R.drawable.shengbing);
		datas.add(R.drawable.sikao);
		datas.add(R.drawable.shiwang);
		datas.add(R.drawable.shuai);
		datas.add(R.drawable.shuijue);
		datas.add(R.drawable.touxiao);
		datas.add(R.drawable.wabikong);
		datas.add(R.drawable.weiqu);
		datas.add(R.drawable.xin);
		datas.add(R.drawable.xixi);
		datas.add(R.drawable.xu);
		datas.add(R.drawable.ye);
		datas.add(R.drawable.yiwen);
		datas.add(R.drawable.youhengheng);
		datas.add(R.drawable.yun);
		datas.add(R.drawable.zan);
		datas.add(R.drawable.zhuakuang);
		datas.add(R.drawable.zhutou);
		datas.add(R.drawable.zuohengheng);

		return datas;
	}
	
	/**
	 * Holds the first 28 ids of addExpressionId, in the same order as the 28 names of
	 * addExpressionNameOne.
	 */
	public static ArrayList<Integer> addExpressionIdOne() {
		ArrayList<Integer> datas = new ArrayList<Integer>();
		datas.add(R.drawable.aini);
		datas.add(R.drawable.baibai);
		datas.add(R.drawable.beishang);
		datas.add(R.drawable.bishi);
		datas.add(R.drawable.buyao);
		datas.add(R.drawable.chanzui);
		datas.add(R.drawable.chijing);
		datas.add(R.drawable.dahaqian);
		datas.add(R.drawable.good);
		datas.add(R.drawable.guzhang);
		datas.add(R.drawable.haha);
		datas.add(R.drawable.haixiu);
		datas.add(R.drawable.han);
		datas.add(R.drawable.hehe);
		datas.add(R.drawable.heixian);
		datas.add(R.drawable.heng);
		datas.add(R.drawable.huaxin);
		datas.add(R.drawable.jiyan);
		datas.add(R.drawable.kaixin);
		datas.add(R.drawable.keai);
		datas.add(R.drawable.ku);
		datas.add(R.drawable.lai);
		datas.add(R.drawable.landelini);
		datas.add(R.drawable.liulei);
		datas.add(R.drawable.nu);
		datas.add(R.drawable.numa);
		datas.add(R.drawable.ok);
		datas.add(R.drawable.qian);
		return datas;
	}
	
	/**
	 * Holds the last 22 ids of addExpressionId, in the same order as the 22 names of
	 * addExpressionNameTwo.
	 */
	public static ArrayList<Integer> addExpressionIdTwo() {
		ArrayList<Integer> datas = new ArrayList<Integer>();
		datas.add(R.drawable.qinqin);
		datas.add(R.drawable.ruo);
		datas.add(R.drawable.shangxin);
		datas.add(R.drawable.shengbing);
		datas.add(R.drawable.sikao);
		datas.add(R.drawable.shiwang);
		datas.add(R.drawable.shuai);
		datas.add(R.drawable.shuijue);
		datas.add(R.drawable.touxiao);
		datas.add(R.drawable.wabikong);
		datas.add(R.drawable.weiqu);
		datas.add(R.drawable.xin);
		datas.add(R.drawable.xixi);
		datas.add(R.drawable.xu);
		datas.add(R.drawable.ye);
		datas.add(R.drawable.yiwen);
		datas.add(R.drawable.youhengheng);
		datas.add(R.drawable.yun);
		datas.add(R.drawable.zan);
		datas.add(R.drawable.zhuakuang);
		datas.add(R.drawable.zhutou);
		datas.add(R.drawable.zuohengheng);
		return datas;
	}

	/**
	 * Each name keeps its brackets so that, once inserted into text, it matches
	 * EXPRESSSION_REGULAR.
	 */
	public static ArrayList<String> addExpressionNameOne() {
		ArrayList<String> EpNames = new ArrayList<String>();
		EpNames.add("[爱你]");
		EpNames.add("[拜拜]");
		EpNames.add("[悲伤]");
		EpNames.add("[鄙视]");
		EpNames.add("[不要]");
		EpNames.add("[馋嘴]");
		EpNames.add("[吃惊]");
		EpNames.add("[打哈欠]");
		EpNames.add("[good]");
		EpNames.add("[鼓掌]");
		EpNames.add("[哈哈]");
		EpNames.add("[害羞]");
		EpNames.add("[汗]");
		EpNames.add("[呵呵]");
		EpNames.add("[黑线]");
		EpNames.add("[哼]");
		EpNames.add("[花心]");
		EpNames.add("[挤眼]");
		EpNames.add("[开心]");
		EpNames.add("[可爱]");
		EpNames.add("[酷]");
		EpNames.add("[来]");
		EpNames.add("[懒得理你]");
		EpNames.add("[流泪]");
		EpNames.add("[怒]");
		EpNames.add("[怒骂]");
		EpNames.add("[ok]");
		EpNames.add("[钱]");
		return EpNames;
	}
	
	public static ArrayList<String> addExpressionNameTwo() {
		ArrayList<String> EpNames = new ArrayList<String>();

		EpNames.add("[亲亲]");
		EpNames.add("[弱]");
		EpNames.add("[伤心]");
		EpNames.add("[生病]");
		EpNames.add("[思考]");
		EpNames.add("[失望]");
		EpNames.add("[衰]");
		EpNames.add("[睡觉]");
		EpNames.add("[偷笑]");
		EpNames.add("[挖鼻孔]");
		EpNames.add("[委屈]");
		EpNames.add("[心]");
		EpNames.add("[嘻嘻]");
		EpNames.add("[嘘]");
		EpNames.add("[耶]");
		EpNames.add("[疑问]");
		EpNames.add("[右哼哼]");
		EpNames.add("[晕]");
		EpNames.add("[赞]");
		EpNames.add("[抓狂]");
		EpNames.add("[猪头]");
		EpNames.add("[左哼哼]");
		return EpNames;
	}

	/**
	 * Joins addExpressionNameOne and addExpressionNameTwo in order, giving 50 entries.
	 */
	public static ArrayList<String> addExpressionName() {
		ArrayList<String> EpNames = new ArrayList<String>();
		EpNames.add("[爱你]");
		EpNames.add("[拜拜]");
		EpNames.add("[悲伤]");
		EpNames.add("[鄙视]");
		EpNames.add("[不要]");
		EpNames.add("[馋嘴]");
		EpNames.add("[吃惊]");
		EpNames.add("[打哈欠]");
		EpNames.add("[good]");
		EpNames.add("[鼓掌]");
		EpNames.add("[哈哈]");
		EpNames.add("[害羞]");
		EpNames.add("[汗]");
		EpNames.add("[呵呵]");
		EpNames.add("[黑线]");
		EpNames.add("[哼]");
		EpNames.add("[花心]");
		EpNames.add("[挤眼]");
		EpNames.add("[开心]");
		EpNames.add("[可爱]");
		EpNames.add("[酷]");
		EpNames.add("[来]");
		EpNames.add("[懒得理你]");
		EpNames.add("[流泪]");
		EpNames.add("[怒]");
		EpNames.add("[怒骂]");
		EpNames.add("[ok]");
		EpNames.add("[钱]");
		EpNames.add("[亲亲]");
		EpNames.add("[弱]");
		EpNames.add("[伤心]");
		EpNames.add("[生病]");
		EpNames.add("[思考]");
		EpNames.add("[失望]");
		EpNames.add("[衰]");
		EpNames.add("[睡觉]");
		EpNames.add("[偷笑]");
		EpNames.add("[挖鼻孔]");
		EpNames.add("[委屈]");
		EpNames.add("[心]");
		EpNames.add("[嘻嘻]");
		EpNames.add("[嘘]");
		EpNames.add("[耶]");
		EpNames.add("[疑问]");
		EpNames.add("[右哼哼]");
		EpNames.add("[晕]");
		EpNames.add("[赞]");
		EpNames.add("[抓狂]");
		EpNames.add("[猪头]");
		EpNames.add("[左哼哼]");
		
		return EpNames;
	}

	/**
	 * If the panel is showing and this is not the first click, goes back to the keyboard.
	 * Otherwise hides the keyboard and shows the panel.
	 */
	public static void switchKeyBoardAndExpressions(boolean isFirstClick,
			Context context, LinearLayout ll_expression_all, ImageView iv_expression,
			EditText et_comment, Activity mActivity,int expressionId,int keyBoardId) {
		// The tag records which icon is shown. "expression" means a tap should open the panel and
		// "keyboard" means a tap should return to typing.
		if (!isFirstClick && ll_expression_all.getVisibility() == View.VISIBLE) {
			iv_expression.setTag("expression");
			iv_expression.setImageResource(expressionId);
			mActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			Utils.showKeyboard(et_comment);
		} else {
			iv_expression.setTag("keyboard");
			// The cast needs the icon's parent to be a FrameLayout. The new height is 20 dp
			// converted to pixels plus a fixed 72 pixels.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)iv_expression.getLayoutParams();
			params.height = Utils.dip2px(context, 20)+72;
			iv_expression.setLayoutParams(params);
			iv_expression.setImageResource(keyBoardId);
			mActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			Utils.hideKeyboardHaveFocus(et_comment);
			// Blocks the calling thread for 200 ms between asking for the keyboard to hide and
			// making the panel visible, so the two do not show at the same moment.
			SystemClock.sleep(200);
			ll_expression_all.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always resets the toggle icon to the emoticon image with tag "expression", then picks a soft
	 * input mode, shows the keyboard and collapses the cover view.
	 */
	public static void expressionToKeyboard(int noKeyboard,ImageView iv_expression,
			Activity mActivity,EditText et_comment,LinearLayout ll_expression_all,
			int view_null_height,View view_null) {
		iv_expression.setImageResource(R.drawable.icon_fabu_expression);
		iv_expression.setTag("expression");
		// When the panel is visible and noKeyboard is above 1, the panel stays and the window
		// pans. Otherwise the panel is removed from layout and the window resizes around the
		// keyboard.
		if(ll_expression_all.getVisibility() == View.VISIBLE &&
				noKeyboard > 1){
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}else{
			ll_expression_all.setVisibility(View.GONE);
			mActivity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		Utils.showKeyboard(et_comment);
		setCoverLayout(view_null, false, view_null_height);
	}
	
	//按键盘高度重新设置表情面板高度
	public static void reCountListHeight (int keyBoardHeight,LinearLayout ll_expression){
		// A height of 0 leaves the panel's current height unchanged.
		if(keyBoardHeight != 0){
		ViewGroup.LayoutParams biaoqingParams =  ll_expression.getLayoutParams();
		biaoqingParams.height = keyBoardHeight;
		ll_expression.setLayoutParams(biaoqingParams);
		}
	}
	
	//下面的蒙板的显示与隐藏
	public static void setCoverLayout(View view_null,boolean flag,int iv_expression_height) {
		// The cast needs view_null's parent to be a FrameLayout.
		FrameLayout.LayoutParams viewnullParams = (FrameLayout.LayoutParams) view_null.getLayoutParams();
		if (flag) {
			viewnullParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			viewnullParams.height = iv_expression_height;
		} else {
			// Hiding shrinks the view to 1x1 pixel at the right edge instead of changing its
			// visibility. The RIGHT gravity stays in place when the view is later shown with flag
			// true.
			viewnullParams.width = 1;
			viewnullParams.height = 1;
			viewnullParams.gravity = Gravity.RIGHT;
		}
		view_null.setLayoutParams(viewnullParams);
	}
}
