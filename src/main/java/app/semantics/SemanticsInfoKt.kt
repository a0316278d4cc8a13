package app.semantics

import b3.i0_2
import c1.f_2
import c1.g_2
import w1.b_2
import w1.c_2
import w1.m_2
import w1.p_2
import w1.s_2
import kotlin.math.abs

/**
 * Sums the distances between the centers of neighbouring nodes on both axes and compares the
 * two totals. Fewer than two nodes always count as true.
 */
private fun isRegularSpacing(semanticsNodes: List<p_2>): Boolean {
    // A single node has no neighbour to measure against, and an empty list has nothing to lay out.
    if (semanticsNodes.size < 2) return true

    // One entry per adjacent pair, so n nodes give n - 1 distances.
    val spaceBetweenNodes = semanticsNodes.zipWithNext { i1, i2 ->
        val x = abs(f_2.o(i1.h().g()) - f_2.o(i2.h().g()))
        val y = abs(f_2.p(i1.h().g()) - f_2.p(i2.h().g()))
        f_2.d(g_2.a(x, y))
    }

    // reduce would also return the only element, so this branch gives the same value for one gap.
    val diff = if (spaceBetweenNodes.size == 1) {
        spaceBetweenNodes.first()
    } else {
        spaceBetweenNodes.reduce { i1, i2 -> f_2.d(f_2.t(i1.x(), i2.x())) }
    }
    val total = diff.x()
    val first = f_2.e(total)
    return f_2.f(total) < first
}

/**
 * Whether the node's configuration holds either of the two collection related keys.
 */
internal fun p_2.isRangeOrCollection(): Boolean {
    return m_2.a(l(), s_2.a_6.a()) != null ||
            m_2.a(l(), s_2.a_6.u()) != null
}

private fun hasNegativeIndex(collectionInfo: b_2): Boolean {
    return collectionInfo.b() < 0 || collectionInfo.a() < 0
}

internal fun setCollectionInfo(node: p_2, info: i0_2) {
    // The explicit collection key wins, and the child scan below is skipped.
    m_2.a(node.l(), s_2.a_6.a())?.let { collection ->
        info.o0(collection.toAccessibilityCollectionInfo())
        return
    }

    val collectionItems = mutableListOf<p_2>()

    // Without this key, no collection info is set at all.
    if (m_2.a(node.l(), s_2.a_6.u()) == null) {
        return
    }

    val children = node.r()
    for (index in 0 until children.size) {
        val child = children[index]
        if (child.l().g(s_2.a_6.v())) {
            collectionItems.add(child)
        }
    }
    // With no marked children, the info is left unchanged.
    if (collectionItems.isEmpty()) return
    val isRegularSpacing = isRegularSpacing(collectionItems)
    // Three marked children give (1, 3) when spacing is regular and (3, 1) otherwise.
    info.o0(
        i0_2.e_2.a(
            if (isRegularSpacing) 1 else collectionItems.size,
            if (isRegularSpacing) collectionItems.size else 1,
            false,
            0,
        )
    )
}

internal fun setCollectionItemInfo(node: p_2, info: i0_2) {
    // The item info set here is replaced if the parent checks below also pass.
    m_2.a(node.l(), s_2.a_6.b())?.let {
        info.p0(it.toAccessibilityCollectionItemInfo(node))
    }
    val parent = node.p() ?: return

    if (m_2.a(parent.l(), s_2.a_6.u()) == null) return
    // A negative count on the parent's collection leaves any item info already set.
    if (m_2.a(parent.l(), s_2.a_6.a())?.let {
        hasNegativeIndex(it)
    } == true
    ) {
        return
    }

    if (node.l().g(s_2.a_6.v()).not()) return

    var itemIndex = 0
    val allCollectionItemNode = mutableListOf<p_2>()
    val siblings = parent.r()
    for (index in 0 until siblings.size) {
        val sibling = siblings[index]
        if (sibling.l().g(s_2.a_6.v())) {
            allCollectionItemNode.add(sibling)

            // The index counts marked siblings with a smaller value. Values 5, 2 and 9 give index
            // 2 for the node with 9.
            if (sibling.o().l0() < node.o().l0()) {
                itemIndex++
            }
        }
    }

    if (allCollectionItemNode.isEmpty()) return
    val isRegularSpacing = isRegularSpacing(allCollectionItemNode)
    // The index goes into the first slot or the third slot, matching the shape chosen in
    // setCollectionInfo.
    i0_2.f_2.a(
        if (isRegularSpacing) 0 else itemIndex,
        1,
        if (isRegularSpacing) itemIndex else 0,
        1,
        false,
        node.l().p(s_2.a_6.v()) { false }
    )?.let { info.p0(it) }
}

private fun b_2.toAccessibilityCollectionInfo(): i0_2.e_2 {
    return i0_2.e_2.a(
        b(),
        a(),
        false,
        0
    )
}

private fun c_2.toAccessibilityCollectionItemInfo(semanticsNode: p_2): i0_2.f_2 {
    return i0_2.f_2.a(
        c(),
        d(),
        a(),
        b(),
        false,
        semanticsNode.l().p(s_2.a_6.v()) { false }
    )
}
