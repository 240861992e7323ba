/*
 * Inflates the web layout through its view binding and loads a bundled asset page into its web
 * view before handing back the root.
 */
package com.dranefen.earpick.ui.others

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dranefen.earpick.databinding.FragmentWebBinding

/**
 * Shows one page from the app's assets, named by the destination's "page" argument.
 */
class WebFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // False, because the fragment manager attaches the returned root to the container itself.
        val binding = FragmentWebBinding.inflate(inflater, container, false)
        // requireArguments throws IllegalStateException if the fragment was created without an
        // arguments bundle.
        binding.web.loadUrl("file:///android_asset/" + requireArguments().getString("page"))
        return binding.root
    }
}
