// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): conversation kinds.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        DISCUSSION("discussion"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
