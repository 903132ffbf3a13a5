/*
 * Lottie listener for Throwable results that passes each one to IntroActivity.callLogThrowable.
 */
package app.dialog;

import com.airbnb.lottie.LottieListener;
import com.calledor.ebridge.IntroActivity;

public final class LottieErrorListener implements LottieListener<Throwable> {
  @Override
  public final void onResult(Throwable throwable) {
    IntroActivity.callLogThrowable(throwable);
  }
}
