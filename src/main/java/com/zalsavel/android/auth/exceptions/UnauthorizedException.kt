package com.zalsavel.android.auth.exceptions

class UnauthorizedException : Exception("Not logged in")
