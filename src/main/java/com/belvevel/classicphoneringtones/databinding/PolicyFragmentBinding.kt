/*
 * Inflates the privacy-policy dialog's layout and keeps its two buttons: one accepts the policy
 * and one opens the policy page.
 */
package com.belvevel.classicphoneringtones.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.belvevel.classicphoneringtones.R

/** View binding of layout/policy_fragment, written by hand: no Android Gradle Plugin generates it here. */
class PolicyFragmentBinding private constructor(val root: View) {
    /**
     * Throws at construction if either button id is missing from the layout.
     */
    val agreeButton: Button = root.findViewById(R.id.agreeButton)!!
    val viewButton: Button = root.findViewById(R.id.viewButton)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = PolicyFragmentBinding(inflater.inflate(R.layout.policy_fragment, null, false))
    }
}
