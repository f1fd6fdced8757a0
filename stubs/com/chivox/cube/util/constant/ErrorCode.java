// Stand-in for the Chivox speech-scoring SDK's ErrorCode: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.util.constant;

/**
 * Errors of the engine.
 */
public class ErrorCode {

    /** One error: its id, what went wrong and what to do about it. */
    public static class ErrorMsg {

        private final int errorId;
        private final String reason;
        private final String description;
        private final String suggest;

        public ErrorMsg(int errorId, String reason, String description, String suggest) {
            this.errorId = errorId;
            this.reason = reason;
            this.description = description;
            this.suggest = suggest;
        }

        public int getErrorId() {
            return errorId;
        }

        public String getReason() {
            return reason;
        }

        public String getDescription() {
            return description;
        }

        public String getSuggest() {
            return suggest;
        }

        @Override
        public String toString() {
            return "ErrorMsg{" + errorId + ", " + reason + ", " + description + ", " + suggest + "}";
        }
    }
}
