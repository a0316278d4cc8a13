/*
 * Immutable holder for a single serialization key, "tss", and its TssOptInOut value.
 */
package com.zalsavel.android.auth.dto;

import androidx.annotation.Keep;

import com.zalsavel.android.serialization.annotations.JsonDeserialize;
import com.zalsavel.android.serialization.annotations.JsonSerialize;
import com.torlatro.android.entities.TssOptInOut;

import java.util.Objects;

@Keep
public final class CashRegisterSettingsDto {
    /**
     * The field and the constructor parameter both use the key "tss", so renaming one means
     * renaming the other.
     */
    @JsonSerialize("tss")
    private final TssOptInOut tss;

    public CashRegisterSettingsDto(@JsonDeserialize("tss") TssOptInOut tssOptInOut) {
        this.tss = tssOptInOut;
    }

    public int hashCode() {
        return Objects.hash(this.tss);
    }

    public boolean equals(Object obj) {
        // Fields are compared with == (reference identity), and a null tss equals another null
        // tss.
        return (obj instanceof CashRegisterSettingsDto) && ((CashRegisterSettingsDto) obj).tss == this.tss;
    }

    public final TssOptInOut getTss() {
        return this.tss;
    }
}
