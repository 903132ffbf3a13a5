/*
 * Shows a view as a sliding banner: it slides in from off-screen on the left, stays in place for
 * one duration, slides back out to the left and is then set to GONE. The three phases are chained
 * through animation listeners: the end of the slide-in starts the delayed slide-out, and the end
 * of the slide-out hides the view. The whole run therefore takes about three times duration, for
 * example 1500 ms for a duration of 500.
 */
package kr.dravitro.webviewlibrary.comm;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

//////////////////////////////////////////////////////////////////////////////////////////////
//
// 클래스명	: CommAnim
// 설명	: Animation 관련 클래스
//
//////////////////////////////////////////////////////////////////////////////////////////////

public class CommAnim {

    // 왼쪽->오른쪽->왼쪽으로 사라지는 애니메이션
    public static void leftToastAnimated(final View view, final int duration) {

        // 애니메이션 동작
        final DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        // The starting X offset is the full screen width in pixels. The view therefore begins
        // entirely left of the screen, whatever its own width, and ends at its laid-out position.
        final Animation animation = new TranslateAnimation(-displayMetrics.widthPixels, 0, 0, 0);
        animation.setDuration(duration);
        // The view is made visible before animating, so a view left GONE by an earlier run is
        // drawn during the slide-in.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);

        // 사라짐
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
                final Animation hideAnimation = new TranslateAnimation(0, -displayMetrics.widthPixels, 0, 0);
                // The start offset holds the view at its resting place for one more duration
                // before the slide-out moves it.
                hideAnimation.setStartOffset(duration);
                hideAnimation.setDuration(duration);
                view.startAnimation(hideAnimation);

                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding happens only after the slide-out ends. TranslateAnimation does
                        // not move the view's real position, so without this the view would
                        // reappear in place once the animation finished.
                        view.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
