/*
 * When the TSdk splash asks to start the game, this opens XlSplashActivity and finishes itself so
 * Back cannot return here.
 */
package com.zenderen.gamewngy;

import android.content.Intent;

import com.torvidor.tsdk.TSdkSplashActivity;

public class MySplashActivity extends TSdkSplashActivity {

    @Override
    public void startGameActivity() {
        Intent intent = new Intent(this, XlSplashActivity.class);
        startActivity(intent);
        finish();
    }

}
