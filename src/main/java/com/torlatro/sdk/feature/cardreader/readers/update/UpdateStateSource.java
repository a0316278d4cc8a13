/*
 * Exposes card reader update states as a Kotlin Flow. UpdateState has a private constructor, so
 * every subclass must be nested inside it; FailedUpdateState carries a failure message.
 */
package com.torlatro.sdk.feature.cardreader.readers.update;

import kotlinx.coroutines.flow.Flow;

public interface UpdateStateSource {
    Flow<UpdateState> getUpdates();
    
    public abstract static class UpdateState {
        private UpdateState() {
        }
        
        public static final class FailedUpdateState extends UpdateState {
            private final String message;

            public final String getMessage() {
                return message;
            }

            /**
             * This constructor is protected in a final class, so only code in this package can
             * create the state.
             */
            protected FailedUpdateState(String message) {
                this.message = message;
            }
        }
    }
}
