/*
 * A LinearLayout that records one checked RadiobuttonComponent child by id. Its own hierarchy
 * listener gives each direct radio child an id and the group's checked-change listener. When a
 * checked button is added or becomes checked, the group unchecks the previously recorded one. It
 * then reports the new id, or NO_ID, to an optional OnCheckedChangeListener. ignoringChanges wraps
 * the group's own isChecked writes so they do not re-enter this handling.
 */
package com.zalsavel.ui.components.selectcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.selectcontrol.SelectControlView

class RadiobuttonGroupComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var checkedId = View.NO_ID
    /**
     * While true, CheckedChangeListener returns at once, so the group's own checks are neither
     * reprocessed nor reported.
     */
    private var ignoringChanges = false
    private var checkedChangeListener: SelectControlView.OnCheckedChangeListener? = CheckedChangeListener()
    private var hierarchyRelay: HierarchyChangeRelay? = HierarchyChangeRelay()
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    init {
        // super is called because the override below only stores outside listeners as the relay's
        // delegate, which keeps the relay itself installed.
        super.setOnHierarchyChangeListener(hierarchyRelay)
    }

    private fun setChildChecked(id: Int, checked: Boolean) {
        // findViewById also searches nested descendants, but only a RadiobuttonComponent is
        // changed, and an id that matches nothing is ignored.
        val child = findViewById<View>(id)
        if (child != null && child is RadiobuttonComponent) {
            child.isChecked = checked
        }
    }

    private fun setCheckedId(id: Int) {
        checkedId = id
    }

    /**
     * A child that is checked when added takes over the selection: the previous button is
     * unchecked under the guard and the child's id is recorded. This runs before super.addView, so
     * before the relay gives the child an id or a listener.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is RadiobuttonComponent) {
            val button = child
            if (button.isChecked) {
                ignoringChanges = true
                if (checkedId != NO_ID) {
                    setChildChecked(checkedId, false)
                }
                ignoringChanges = false
                setCheckedId(button.id)
            }
        }
        super.addView(child, index, params)
    }

    /**
     * After inflation, the recorded button is checked again with the guard set, so no change is
     * reported for it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (checkedId != NO_ID) {
            ignoringChanges = true
            setChildChecked(checkedId, true)
            ignoringChanges = false
            setCheckedId(checkedId)
        }
    }

    override fun setOnHierarchyChangeListener(listener: ViewGroup.OnHierarchyChangeListener) {
        hierarchyRelay?.delegate = listener
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: RadiobuttonGroupComponent, checkedId: Int)
    }

    fun getOnCheckedChangeListener():  OnCheckedChangeListener? {
        return onCheckedChangeListener
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener? ) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * Direct RadiobuttonComponent children are handled first. Every event, of any view type, is
     * then passed to the delegate.
     */
    inner class HierarchyChangeRelay : ViewGroup.OnHierarchyChangeListener {
        var delegate: ViewGroup.OnHierarchyChangeListener? = null
        override fun onChildViewAdded(parent: View, child: View) {
            if (parent == this@RadiobuttonGroupComponent && child is RadiobuttonComponent) {
                // A generated id lets setChildChecked and checkedId refer to a button that was
                // added without one.
                if (child.getId() == NO_ID) {
                    child.id = View.generateViewId()
                }
                checkedChangeListener?.let { child.addOnCheckedChangeListener(it) }
            }
            if (delegate != null) {
                delegate!!.onChildViewAdded(parent, child)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@RadiobuttonGroupComponent && child is RadiobuttonComponent) {
                checkedChangeListener?.let { child.removeOnCheckedChangeListener(it) }
            }
            delegate?.onChildViewRemoved(parent, child)
        }

    }

    inner class CheckedChangeListener : SelectControlView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View?, checked: Boolean) {
            if (ignoringChanges) {
                return
            }
            ignoringChanges = true
            // With button 1 checked, checking button 2 arrives here as checked, so button 1 is
            // unchecked under the guard. checkedId then becomes 2, and the listener receives 2.
            if (checkedId != NO_ID && checked) {
                if (view is RadiobuttonComponent) setChildChecked(checkedId, !view.isChecked)
            }
            ignoringChanges = false
            // Unchecking the checked button in code clears the selection.
            setCheckedId(if (checked) view?.id ?: NO_ID else NO_ID)
            getOnCheckedChangeListener()?.onCheckedChanged(this@RadiobuttonGroupComponent, checkedId)
        }
    }
}
