/*
 * Fills AccessibilityNodeInfoCompat collection data from Compose semantics. Explicit
 * CollectionInfo or CollectionItemInfo is converted directly. For a selectable group without
 * explicit info, the children carrying a Selected property are treated as items, and the layout of
 * their centers decides whether they form one row or one column. setCollectionInfo describes the
 * group node and setCollectionItemInfo describes each item; both use the same item filter and
 * orientation test, so the counts and indices agree. The suppression allows access to internal
 * Compose members used below.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.semantics

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.math.abs

/**
 * Sums the distances between the centers of neighbouring nodes on both axes and compares the
 * two totals. Fewer than two nodes always count as true.
 */
private fun isRegularSpacing(semanticsNodes: List<SemanticsNode>): Boolean {
    if (semanticsNodes.size < 2) return true

    val spaceBetweenNodes = semanticsNodes.zipWithNext { node, next ->
        val x = abs(node.boundsInRoot.center.x - next.boundsInRoot.center.x)
        val y = abs(node.boundsInRoot.center.y - next.boundsInRoot.center.y)
        Offset(x, y)
    }

    val diff = if (spaceBetweenNodes.size == 1) {
        spaceBetweenNodes.first()
    } else {
        spaceBetweenNodes.reduce { sum, space -> sum + space }
    }
    // A larger horizontal than vertical total means a row. For example, centers at (0,0), (100,10)
    // and (200,0) give a total of (200,20), so the result is true. Equal totals give false.
    return diff.y < diff.x
}

/**
 * Whether the node's configuration holds either of the two collection related keys.
 */
internal fun SemanticsNode.isRangeOrCollection(): Boolean {
    return config.getOrNull(SemanticsProperties.CollectionInfo) != null ||
            config.getOrNull(SemanticsProperties.SelectableGroup) != null
}

private fun hasNegativeIndex(collectionInfo: CollectionInfo): Boolean {
    return collectionInfo.rowCount < 0 || collectionInfo.columnCount < 0
}

internal fun setCollectionInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    node.config.getOrNull(SemanticsProperties.CollectionInfo)?.let { collection ->
        info.setCollectionInfo(collection.toAccessibilityCollectionInfo())
        // Explicit collection info wins, and the derived group layout below is not computed.
        return
    }

    val collectionItems = mutableListOf<SemanticsNode>()

    if (node.config.getOrNull(SemanticsProperties.SelectableGroup) == null) {
        return
    }

    val children = node.replacedChildren
    for (index in 0 until children.size) {
        val child = children[index]
        if (child.config.contains(SemanticsProperties.Selected)) {
            collectionItems.add(child)
        }
    }
    if (collectionItems.isEmpty()) return
    // True means one row with an item per column, false means one column with an item per row;
    // e.g. three side-by-side items give 1 row and 3 columns.
    val isRegularSpacing = isRegularSpacing(collectionItems)
    info.setCollectionInfo(
        AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
            if (isRegularSpacing) 1 else collectionItems.size,
            if (isRegularSpacing) collectionItems.size else 1,
            false,
            0,
        )
    )
}

internal fun setCollectionItemInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    node.config.getOrNull(SemanticsProperties.CollectionItemInfo)?.let {
        // Explicit item info is set first but may be replaced below when the parent is a
        // selectable group.
        info.setCollectionItemInfo(it.toAccessibilityCollectionItemInfo(node))
    }
    val parent = node.parent ?: return

    if (parent.config.getOrNull(SemanticsProperties.SelectableGroup) == null) return
    // If the parent declares a negative row or column count, the node keeps whatever item info was
    // set above.
    if (parent.config.getOrNull(SemanticsProperties.CollectionInfo)?.let {
        hasNegativeIndex(it)
    } == true
    ) {
        return
    }

    if (node.config.contains(SemanticsProperties.Selected).not()) return

    var itemIndex = 0
    val allCollectionItemNode = mutableListOf<SemanticsNode>()
    val siblings = parent.replacedChildren
    for (index in 0 until siblings.size) {
        val sibling = siblings[index]
        if (sibling.config.contains(SemanticsProperties.Selected)) {
            allCollectionItemNode.add(sibling)

            // The index is the number of selectable siblings placed before this node; e.g. the
            // third in place order gets index 2.
            if (sibling.layoutNode.placeOrder < node.layoutNode.placeOrder) {
                itemIndex++
            }
        }
    }

    if (allCollectionItemNode.isEmpty()) return
    val isRegularSpacing = isRegularSpacing(allCollectionItemNode)
    // For a row the index goes into the column, and for a column into the row, matching the counts
    // from setCollectionInfo.
    AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        if (isRegularSpacing) 0 else itemIndex,
        1,
        if (isRegularSpacing) itemIndex else 0,
        1,
        false,
        node.config.getOrElse(SemanticsProperties.Selected) { false }
    )?.let { info.setCollectionItemInfo(it) }
}

private fun CollectionInfo.toAccessibilityCollectionInfo(): AccessibilityNodeInfoCompat.CollectionInfoCompat {
    return AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
        rowCount,
        columnCount,
        false,
        0
    )
}

private fun CollectionItemInfo.toAccessibilityCollectionItemInfo(semanticsNode: SemanticsNode): AccessibilityNodeInfoCompat.CollectionItemInfoCompat {
    return AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        rowIndex,
        rowSpan,
        columnIndex,
        columnSpan,
        false,
        semanticsNode.config.getOrElse(SemanticsProperties.Selected) { false }
    )
}
