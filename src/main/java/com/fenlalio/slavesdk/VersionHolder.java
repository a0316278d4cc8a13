package com.fenlalio.slavesdk;

class VersionHolder {
    public static String ACK_CODE = "202";
}
