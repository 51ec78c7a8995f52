/*
 * Asks the user to accept the privacy policy in a dialog that cannot be cancelled, and reports the
 * choice to the host activity through PolicyResult. The host is captured in onCreate and the
 * buttons are wired in onViewCreated. Only the agree button closes the dialog.
 */
package com.belvevel.classicphoneringtones.views.dialogs.privacypolicy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.belvevel.classicphoneringtones.databinding.PolicyFragmentBinding
import com.belvevel.classicphoneringtones.utils.setSafeClickListener
import com.belvevel.classicphoneringtones.views.activities.loading.LoadingActivity

class PolicyFragment : DialogFragment() {

    private var _binding: PolicyFragmentBinding?  = null
    private val binding: PolicyFragmentBinding get() = _binding!!

    private var result: PolicyResult? = null

    interface PolicyResult {
        fun viewPolicy()
        fun agreePolicy()
    }

    companion object {
        fun newInstance(): PolicyFragment {

            return PolicyFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A host that does not implement PolicyResult makes creation fail here rather than at
            // a later click; a null activity leaves result null, so clicks then do nothing.
            result = activity as PolicyResult?
        } catch (e: ClassCastException) {
            throw ClassCastException("${LoadingActivity::class.java.canonicalName} must implement ${PolicyResult::class.java.canonicalName}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        isCancelable = false

        _binding = PolicyFragmentBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.agreeButton.setSafeClickListener {
            result?.agreePolicy()
            dismiss()
        }

        // Unlike agree, this does not dismiss, so the host gets viewPolicy while the dialog stays
        // showing.
        binding.viewButton.setSafeClickListener {
            result?.viewPolicy()
        }
    }

    override fun onStart() {
        super.onStart()

        // The dialog exists by onStart, so its window can be widened here to the full width while
        // its height still follows the content.
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
