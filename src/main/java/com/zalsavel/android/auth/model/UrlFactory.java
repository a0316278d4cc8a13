/*
 * Builds a pair that maps a service name to a ServiceUrls made from one parsed URL.
 */
package com.zalsavel.android.auth.model;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import okhttp3.HttpUrl;

public final class UrlFactory {
    public static Pair create(HttpUrl.Companion httpUrlCompanion, String url, ServiceUrls.Companion serviceUrlsCompanion, String serviceName) {
        // The list holds exactly one HttpUrl. OkHttp's companion get throws
        // IllegalArgumentException for a malformed url, so no pair is built in that case.
        return TuplesKt.to(serviceName, serviceUrlsCompanion.create(CollectionsKt.listOf(httpUrlCompanion.get(url))));
    }
}
