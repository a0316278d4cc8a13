package com.torlatro.sdk.feature.cardreader.readers.update;

import ar.i0_2;

public interface UpdateStateSource {
    i0_2<UpdateState> getUpdates();
    
    public abstract static class UpdateState {
        /**
         * Private constructor limits subclasses to those nested inside UpdateState.
         */
        private UpdateState() {
        }
        
        public static final class FailedUpdateState extends UpdateState {
            public final io.a_2 getInfo() {
                return null;
            }

            protected FailedUpdateState() {
            }
        }
    }
}
