/*
 * A minimal screen that only inflates item_fragment_test, plus a companion helper that starts it.
 */
package com.solteto.tianfengkezhan.kotlin.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity

public class FragmentTestActivity:BaseActivity(){

    companion object {

        fun startFragmentTestActivity(context: Context){
            // A non-Activity context usually needs FLAG_ACTIVITY_NEW_TASK, and this call does not
            // add it.
            context.startActivity(Intent(context , FragmentTestActivity :: class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_fragment_test)

    }
}
