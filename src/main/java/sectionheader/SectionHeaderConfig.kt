package sectionheader

import android.content.res.TypedArray
import com.rubik.citypizza.CityPizza.myshibuya.R

enum class SectionHeaderType {
    DEFAULT,
    SMALL,
}

/** Reads the section header styleable (attr sectionHeaderType, default DEFAULT) and recycles the array. */
class SectionHeaderAttributes(typedArray: TypedArray) {
    val type: SectionHeaderType

    init {
        try {
            type = SectionHeaderType.values()[typedArray.getInt(R.styleable.OttoSectionHeaderComponent_sectionHeaderType, 0)]
        } finally {
            typedArray.recycle()
        }
    }
}
