package permission

import android.Manifest
import android.os.Parcel
import android.os.Parcelable
import triggers.AuthenticationTrigger

/**
 * Something a feature needs before its screen opens. Lists of them are shown lowest priority
 * first: location, then Bluetooth (whose enable prompt needs the Bluetooth permissions), NFC,
 * the network, and last the sign-in that needs the network.
 */
sealed class Prerequisite(val priority: Int) : Parcelable {

    /** A prerequisite met by answering a request for its permissions. */
    interface Action {
        val permissions: Array<String>
    }

    sealed class Setting(priority: Int) : Prerequisite(priority) {
        object Location : Setting(1)
        object Bluetooth : Setting(3)
        object Nfc : Setting(4)
        object Wifi : Setting(5)
    }

    sealed class Permission(override val permissions: Array<String>, priority: Int) : Prerequisite(priority), Action {
        object Basic : Permission(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 0
        )

        /** Runtime permissions from Android 12 (S) on. */
        object Advanced : Permission(
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), 2
        )
    }

    sealed class Authentication(val authTrigger: AuthenticationTrigger, priority: Int) : Prerequisite(priority) {
        class Login(authTrigger: AuthenticationTrigger) : Authentication(authTrigger, 6)
        class Elevation(authTrigger: AuthenticationTrigger) : Authentication(authTrigger, 7)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(javaClass.name)
        if (this is Authentication) dest.writeStringList(authTrigger.scopes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Prerequisite> {
            override fun createFromParcel(source: Parcel): Prerequisite {
                val name = source.readString()
                return listOf(Setting.Location, Setting.Bluetooth, Setting.Nfc, Setting.Wifi, Permission.Basic, Permission.Advanced)
                    .firstOrNull { it.javaClass.name == name }
                    ?: AuthenticationTrigger(source.createStringArrayList().orEmpty()).let {
                        if (name == Authentication.Login::class.java.name) Authentication.Login(it) else Authentication.Elevation(it)
                    }
            }

            override fun newArray(size: Int): Array<Prerequisite?> = arrayOfNulls(size)
        }
    }
}
