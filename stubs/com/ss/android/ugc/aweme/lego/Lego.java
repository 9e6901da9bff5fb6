// Stand-in for the host app's start-up task scheduler (Lego): committed tasks run in order on the
// main thread with the application context.
package com.ss.android.ugc.aweme.lego;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Lego {
    private static volatile Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Transaction taskTransaction() {
        return new Transaction();
    }

    public static class Transaction {
        private final List<LegoTask> tasks = new ArrayList<>();

        public Transaction addTask(LegoTask task) {
            tasks.add(task);
            return this;
        }

        public void commit() {
            Handler main = new Handler(Looper.getMainLooper());
            for (final LegoTask task : tasks) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        task.run(context);
                    }
                });
            }
        }
    }
}
