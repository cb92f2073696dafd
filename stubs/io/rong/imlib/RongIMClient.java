// Stand-in for the RongCloud IM SDK (io.rong.imlib): there is no chat server here, so every server
// operation reports RC_NET_UNAVAILABLE to its callback (on the main thread).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;

public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    public static RongIMClient getInstance() {
        return instance;
    }

    public void addToBlacklist(String userId, final OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }

    public void removeFromBlacklist(String userId, final OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }

    public void getBlacklistStatus(String userId, final ResultCallback<BlacklistStatus> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }

    /** Runs a callback later on the main thread, the way server answers arrive. */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR(1, "user or password error"),
        RC_NET_UNAVAILABLE(2, "chat server not available");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST,
        NOT_IN_BLACK_LIST
    }

    public abstract static class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {

        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            CONNECTING,
            NETWORK_UNAVAILABLE,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {

        boolean onReceived(Message message, int left);
    }
}
