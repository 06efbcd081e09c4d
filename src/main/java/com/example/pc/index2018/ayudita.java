/*
 * Shows the activity_ayudita layout and nothing else. MainActivity's ayudita handler opens it.
 */
package com.example.pc.index2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.williamtaipe.pc.index2018.R;

public class ayudita extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayudita);

    }
}
