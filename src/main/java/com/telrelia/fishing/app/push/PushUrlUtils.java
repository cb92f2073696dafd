package com.telrelia.fishing.app.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageNoticeActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.integral.IntegralActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.news.NewsLabelActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.app.contents.youzan.YouzanActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;

public class PushUrlUtils {

        private final static String TAG = "PushUrlUtils";
        
        
        /**
         * On the empty-link path, NEW_TASK lets the launch start from a non-Activity context, and
         * CLEAR_TOP brings an existing main tab screen back to the top.
         */
        public static void doUrlAction(Context context,String urlMsg){
            Intent intent=new Intent();
            if(TextUtils.isEmpty(urlMsg)) {
                intent.setClass(context, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent); 
                return;
            }
            
            // isClick true makes every intent launched for this link carry FLAG_ACTIVITY_NEW_TASK.
            paserPushUrl(context,urlMsg,true);
        }
        
        
        /**
         * Returns true once an activity has been started, which happens for any telrelia link with
         * at least one piece after the double slash; other schemes start nothing and return false.
         * With isClick false the intent has no NEW_TASK flag, so context must then be an Activity.
         */
        public static  boolean paserPushUrl(Context context,String url,boolean isClick) {
            boolean goTo = false;
            //telrelia://mblog/view/120512
            Uri  uri = Uri.parse(url.trim());
            String urlscheme = uri.getScheme();
            if(!TextUtils.isEmpty(urlscheme) && urlscheme.equals("telrelia")) {//有效的url
                String[] addr = uri.toString().split("/");                
                if (addr != null && addr.length > 2) {
                    Intent intent = new Intent();
                    if (addr[2].equals("pond") && addr.length > 4){
                        if (addr[3].equals("view")) {
                            intent.setClass(context, DiaodianDetailActivity.class);
                            // Ids must be decimal integers; Integer.valueOf throws
                            // NumberFormatException otherwise, and nothing in this method catches
                            // it.
                            intent.putExtra("id", Integer.valueOf(addr[4]));
                            //跳转到钓点详情页面
                            if(isClick){
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }   
                        } else {
                            intent.setClass(context, MainTabActivity.class);
                        }
                    }else if(addr[2].equals("url")){
                        intent.setClass(context, WebViewActivity.class);
                        intent.putExtra("com.telrelia.extra_website",url.substring(15));
                        if(isClick){
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }else if(addr[2].equals("credit") && addr.length > 3){
                        // Only addr[3] is checked, but the redirect below is cut from the full
                        // link, so any slashes inside the embedded address are kept.
                        if(!TextUtils.isEmpty(addr[3]) && addr[3].startsWith("duiba?url=")){
                            //进入兑吧积分兑换
                            intent.setClass(context, IntegralActivity.class);
                            intent.putExtra("navColor", context.getResources().getString(R.string.intergral_titleBar_color));
                            intent.putExtra("titleColor", context.getResources().getString(R.string.intergral_titleText_color));
                            intent.putExtra("redirect", url.substring(28));
                            intent.putExtra("url", "");
                            intent.putExtra("needRequestLogin", true);
                            if (isClick) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }else{
                            intent.setClass(context, MainTabActivity.class);
                        }
                    }else if (addr[2].equals("goods") && addr.length > 3){
                        //telrelia://goods/youzan?url=goods%3Fitem_id%3D904331360%26feature%3Dpeople
                        //经分析取值substring(28)
                        if(!TextUtils.isEmpty(addr[3]) && addr[3].startsWith("youzan?url=")){
                            intent.setClass(context, YouzanActivity.class);
                            intent.putExtra("url", url.substring(28));
                            if (isClick) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }else {
                            intent.setClass(context, MainTabActivity.class);
                        }
                    } else if (addr[2].equals("diary") && addr.length > 4) {
                        if (addr[3].equals("view")) {
                            intent.setClass(context, DiaryDetailInfoActivity.class);
                            intent.putExtra("id", Integer.valueOf(addr[4]));
                            if (isClick) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }else if (addr[3].equals("comment")) {
                            intent.setClass(context, DiaryCommentActivity.class);
                            intent.putExtra("id", Integer.valueOf(addr[4]));
                            if (isClick) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }else if (addr.length > 5 && addr[3].equals("node") && addr[4].equals("comment")) {
                            intent.setClass(context, DiaryCommentActivity.class);
                            intent.putExtra("id", Integer.valueOf(addr[5]));
                            intent.putExtra("itemtypeid", 29);
                            if (isClick) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }else{
                            intent.setClass(context, MainTabActivity.class);
                        }
                    }else if (addr[2].equals("mblog") && addr.length > 4){
                        if(addr[3].equals("view")){
                            intent.setClass(context, MblogDetailActivity.class);
                            intent.putExtra("com.telrelia.extra_mblogdetail_id", Integer.valueOf(addr[4]));
                            if(isClick){
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }else{
                            intent.setClass(context, MainTabActivity.class);
                        }
                    }else if(addr[2].equals("news") && addr.length > 4){
                        if(addr[3].equals("view")){
                            intent.setClass(context, NewsDetailActivity.class);
                            intent.putExtra("push", true);
                            intent.putExtra("news_id", Integer.valueOf(addr[4]));
                            if(isClick) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else if(addr[3].equals("tag")){
                            intent.setClass(context, NewsLabelActivity.class);
                            // The tag is passed as the raw path piece, still encoded if the link
                            // encoded it.
                            intent.putExtra("tag", addr[4]);
                            if(isClick) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else{
                            intent.setClass(context, MainTabActivity.class);
                        }
                    }else if(addr[2].equals("member") && addr.length > 4){
                        //跳转到用户详情
                        if(addr[3].equals("info")){
                                if(isClick) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Compares the link's uid with the stored login uid to choose
                                // between the user's own page and another user's detail page.
                                if(AccountKeeper.readUid() == Integer.valueOf(addr[4]).intValue()){
                                    //我的
                                    intent.setClass(context, MyTianxianActivity.class);
                                }else{
                                     intent.putExtra("uid", Integer.valueOf(addr[4]));
                                     intent.setClass(context, UserDetailInfoActivity.class);
                                }
                        }else{
                            intent.setClass(context, MainTabActivity.class);
                        }
                    }else if(addr[2].equals("notice")){
                        //消息中心
                        intent.setClass(context, AccountMessageNoticeActivity.class);
                        if(isClick) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(addr[2].equals("login")){
                        intent.setClass(context, LoginActivity.class);
                        // For login, only CLEAR_TOP is added here; NEW_TASK comes from the shared
                        // step below.
                        if(isClick)  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                    }else{
                        intent.setClass(context, MainTabActivity.class);
                    }
                    goTo = true;
                    // addFlags keeps the flags set above, so every clicked link ends up with
                    // NEW_TASK, including the login and fallback cases.
                    if (isClick) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }            
                
            }
            return goTo;
        }

}
