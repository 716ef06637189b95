package tw.edu.pelnovio.act;

import android.content.Intent;

class SplashActivity$1 implements Runnable {
            private SplashActivity activity;
            SplashActivity$1(SplashActivity activity) {
                this.activity = activity;
            }

            @Override
            public void run() {
                // Runs one second after onCreate. finish() removes the splash screen, so Back does
                // not return to it.
                Intent intent = (new Intent()).setClass(this.activity, MainPageActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        }
