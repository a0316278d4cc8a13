/*
 * A two-way conversion contract; the Iterable overloads apply the single-item methods to each
 * element in order.
 */
package com.zalsavel.android.auth.model.mapper

internal interface Mapper<TFrom, TTo> {
    fun map(from: TFrom): TTo
    fun map(from: Iterable<TFrom>): Iterable<TTo> = from.map { map(it) }
    fun inverseMap(from: TTo): TFrom
    fun inverseMap(from: Iterable<TTo>): Iterable<TFrom> = from.map { inverseMap(it) }
}
