/*
 * Chooses the SIGNUP URI type when the browser login spec is for sign-up, and LOGIN otherwise.
 */
package com.zalsavel.android.auth.tasks;

import com.zalsavel.android.auth.OAuthBrowserLoginSpec;
import com.zalsavel.android.auth.OAuthUriType;

public final class OAuthTasksKt {
   static final OAuthUriType getAuthUriType(OAuthBrowserLoginSpec spec) {
      return spec.isSignUp()?OAuthUriType.SIGNUP:OAuthUriType.LOGIN;
   }
}
