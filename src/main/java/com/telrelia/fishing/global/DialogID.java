/*
 * Integer ids for the app's dialogs, grouped into alert dialogs numbered 0 to 15 and a progress
 * group whose only id is 100. No value repeats across the two groups, so one int names exactly one
 * dialog. A new id has to avoid every number already used here, including 100.
 */
package com.telrelia.fishing.global;

public final class DialogID {
    /** 窗口 */
    public static final class AlertDialog {
        /** 检查APP版本更新 */
        public static final int DIALOG_CHECK_VERSION = 0;
        /** 提示退出应用对话框 */
        public static final int DIALOG_EXIT = 1;
        /** 退出登录对话框 */
        public static final int DIALOG_CHECK_LOGOUT = 2;
        /** 拍照 */
        public static final int DIALOG_TAKE_PIC = 3;
        /** 添加相册 */
        public static final int DIALOG_ADD_ALBUM = 4;
        /** 相册上传（选图片或拍照） */
        public static final int DIALOG_PHOTO_ADD = 5;
        /** 修改性别 */
        public static final int DIALOG_EDIT_GENDER = 6;
        /** 编辑地区 */
        public static final int DIALOG_EDIT_AREA = 7;
        /** 修改签名 */
        public static final int DIALOG_EDIT_SIGN = 8;
        /** 修改生日对话框 */
        public static final int DIALOG_EDIT_BIRTHDAY = 9;
        /** 修改邮箱对话框 */
        public static final int DIALOG_EDIT_EMAIL = 10;
        /** 修改手机号码对话框 */
        public static final int DIALOG_EDIT_MOBILE = 11;
        /** 检查更新弹框 */
        public static final int DIALOG_VERSION_INFO = 12;
        /** 无新版本更新弹框 */
        public static final int DIALOG_VERSION_NONE = 13;
        /** 分享对话框 */
        public static final int DIALOG_SHARE = 14;
        /** 日期选择对话框 */
        public static final int DIALOG_DATETIME_PICKER = 15;
    }
    /** 进度框 */
    public static final class ProgressDialog {
        /** 系统进度条 */
        public static final int SYSTEM_PROGRESS = 100;
    }
}
