/*
 * Lists the help questions, each with its answer, from two string arrays matched by index. The
 * adapter is built inline over arrays loaded once per view. The item count comes from the
 * questions array, so the answers array needs at least as many entries or binding a row throws.
 */
package com.dranefen.earpick.ui.others

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranefen.earpick.R
import com.dranefen.earpick.databinding.FragmentFaqBinding
import com.dranefen.earpick.databinding.ItemQuestionsBinding

/**
 * The help page: the questions and answers from the string arrays, in pairs.
 */
class FaqFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFaqBinding.inflate(inflater, container, false)
        val questions = resources.getStringArray(R.array.questions)
        val answers = resources.getStringArray(R.array.answers)
        binding.questions.layoutManager = LinearLayoutManager(context)
        // Row n binds questions[n] and answers[n]. Rows are recycled, so both texts are set on
        // every bind.
        binding.questions.adapter = object : RecyclerView.Adapter<QuestionHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                QuestionHolder(ItemQuestionsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
                holder.binding.question.text = questions[position]
                holder.binding.answer.text = answers[position]
            }

            override fun getItemCount() = questions.size
        }
        return binding.root
    }

    class QuestionHolder(val binding: ItemQuestionsBinding) : RecyclerView.ViewHolder(binding.root)
}
