package com.zalsavel.android.serialization

import com.zalsavel.android.serialization.annotations.JsonDeserialize
import com.zalsavel.android.serialization.annotations.JsonSerialize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.math.BigDecimal

class JsonTest {

    enum class Kind { CASH, CARD }

    class Line(
        @JsonSerialize("label") @JsonDeserialize("label") val label: String,
        @JsonSerialize("cents") @JsonDeserialize("cents") val cents: Long
    )

    class Order(
        @JsonSerialize("id") @JsonDeserialize("id") val id: Int,
        @JsonSerialize("kind") @JsonDeserialize("kind") val kind: Kind,
        @JsonSerialize("paid") @JsonDeserialize("paid") val paid: Boolean,
        @JsonSerialize("vat") @JsonDeserialize("vat") val vat: BigDecimal?,
        @JsonSerialize("note") @JsonDeserialize("note") val note: String?,
        @JsonSerialize("lines") @JsonDeserialize("lines") val lines: List<Line>,
        @JsonSerialize("tags") @JsonDeserialize("tags") val tags: Set<String>,
        @JsonSerialize("extra") @JsonDeserialize("extra") val extra: Map<String, Any?>
    )

    private val serializer = JsonSerializer.create()
    private val deserializer = JsonDeserializer.create()

    @Test
    fun serializesAnnotatedFields() {
        val order = Order(7, Kind.CARD, true, BigDecimal("0.19"), null, listOf(Line("tea", 250)), setOf("a"), mapOf("k" to 1, "pins" to intArrayOf(3, 4)))

        assertEquals(
            "{\"id\":7,\"kind\":\"CARD\",\"paid\":true,\"vat\":0.19,\"note\":null," +
                "\"lines\":[{\"label\":\"tea\",\"cents\":250}],\"tags\":[\"a\"],\"extra\":{\"k\":1,\"pins\":[3,4]}}",
            serializer.serializeToString(order)
        )
    }

    @Test
    fun deserializesNestedObjectsListsMapsAndNulls() {
        val json = """{"id": 3, "kind": "CASH", "paid": false, "vat": null, "unknown": {"x": [1]},
            "lines": [{"label": "bun", "cents": 120}, {"label": "jam", "cents": 80}],
            "tags": ["x", "y", "x"], "extra": {"n": 1.5, "s": "t", "b": true, "z": null, "l": [1, "2"]}}"""

        val order = deserializer.deserialize(json, Order::class)

        assertEquals(3, order.id)
        assertEquals(Kind.CASH, order.kind)
        assertEquals(false, order.paid)
        assertEquals(null, order.vat)
        assertEquals(null, order.note)
        assertEquals(listOf("bun" to 120L, "jam" to 80L), order.lines.map { it.label to it.cents })
        assertEquals(setOf("x", "y"), order.tags)
        assertEquals(mapOf("n" to BigDecimal("1.5"), "s" to "t", "b" to true, "z" to null, "l" to listOf(BigDecimal("1"), "2")), order.extra)

        val lines = deserializer.deserialize("[{\"label\":\"a\",\"cents\":1}]", object : JsonDeserializer.TypeWrapper<List<Line>>() {})
        assertEquals("a", lines.single().label)
        assertEquals("[1,{\"a\":null}]", deserializer.deserialize("[1, {\"a\": null}]", JsonElement::class).toString())
    }

    @Test
    fun stringsWithQuotesBackslashesAndControlCharactersRoundTrip() {
        val text = "say \"hi\"\\ C:\\dir\nnext\tline\r\u0001end"

        val json = serializer.serializeToString(listOf(Line(text, 1)))

        assertEquals("[{\"label\":\"say \\\"hi\\\"\\\\ C:\\\\dir\\nnext\\tline\\r\\u0001end\",\"cents\":1}]", json)
        assertEquals(text, deserializer.deserialize(json, object : JsonDeserializer.TypeWrapper<List<Line>>() {}).single().label)
    }

    @Test
    fun malformedOrIncompleteJsonFails() {
        assertThrows(JsonDeserializationException::class.java) { deserializer.deserialize("{\"label\": \"a\",", Line::class) }
        assertThrows(JsonDeserializationException::class.java) { deserializer.deserialize("{\"cents\": 1}", Line::class) }
        assertThrows(JsonDeserializationException::class.java) { deserializer.deserialize("{\"label\": \"a\", \"cents\": \"many\"}", Line::class) }
    }
}
