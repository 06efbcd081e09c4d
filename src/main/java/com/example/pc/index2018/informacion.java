/*
 * Puts the activity_informacion layout on screen when the activity is created, and holds no state
 * and reads no input of its own.
 */
package com.example.pc.index2018;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.williamtaipe.pc.index2018.R;

/**
 * Information screen: what the index is and how to read its values. It only shows its layout.
 */
public class informacion extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion);

    }
}
