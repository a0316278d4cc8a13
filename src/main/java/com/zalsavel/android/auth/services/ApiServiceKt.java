package com.zalsavel.android.auth.services;

public final class ApiServiceKt {
   // Status codes from 500 to 600 inclusive count as failures.
   static final boolean isFailure(int statusCode) {
      // Example: 500 and 600 return true; 499 and 601 return false.
      return statusCode >= 500 && statusCode <= 600;
   }
}
