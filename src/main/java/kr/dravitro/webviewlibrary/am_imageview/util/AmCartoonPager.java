package kr.dravitro.webviewlibrary.am_imageview.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
* 만화책 넘기기할 뷰페이저
*/
public class AmCartoonPager extends ViewPager {

    // 스크롤 방향에 따라 셋팅
    public final static int HORIZONTAL = 0;
    public final static int VERTICAL = 1;

    // HORIZONTAL or VERTICAL.. 아직은 설정된 값이 없음.
    public static int mSwipeOrientation = 0;

    // 좌측으로 이동
    public final static int MODE_FLING_MOVE_TO_LEFT = 2;

    // 우측으로 이동
    public final static int MODE_FLING_MOVE_TO_RIGHT = 3;


    /**
     * This constructor resets the shared orientation to horizontal for all pagers, while the XML
     * constructor keeps whatever value was set last.
     */
    public AmCartoonPager(Context context) {
        super(context);
        // 기본 스크롤 방향을 가로로 선언, VERTICAL = 1
        mSwipeOrientation = HORIZONTAL;
        applyPageTransformer();
    }


    public AmCartoonPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyPageTransformer();
    }

    /**
    * 스크롤 방향에 따라 페이지 변경 효과를 설정함. 현재는 가로, 세로방향만 지원됨.
    * VERTICAL 방향일때는 상하스크롤에 따라 이미지가 반투명으로 사라졌다 생김
    */
    public void applyPageTransformer(){

        // The orientation field is static and shared by every pager, and the transformer is only
        // applied in the constructors, so a change takes effect only on pagers built after it or
        // on a new call here.
        if( mSwipeOrientation == VERTICAL ){
            setPageTransformer(true, new CartoonPageTransformer());
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            setPageTransformer(false, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException thrown while intercepting a touch is swallowed, and the
            // event is then not intercepted.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException exception){
            // 터치 처리 중 발생하는 예외는 무시함
        }
        return false;
    }

    /**
    * 만화책 넘기기용 페이지변경 효과 자식클래스
    * 세로스크롤에 따라 이미지가 자연스럽게 사라짐
    */
    private static class CartoonPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1){    // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1){    // [-1,1]
                // Cancel the horizontal slide and move the page vertically instead
                page.setAlpha(1);
                // Moving the page by its own width times -position cancels the pager's horizontal
                // slide, so at position 0.5 on a 1080-wide page it shifts back 540 px and stays in
                // place.
                page.setTranslationX(page.getWidth() * -position);
                // The page then moves down by position times height, e.g. 0.5 on a 1920-tall page
                // gives 960 px, which turns the swipe into a vertical slide.
                page.setTranslationY(position * page.getHeight());

            } else {    // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }
}
