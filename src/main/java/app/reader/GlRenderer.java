/*
 * Draws page drawables with OpenGL ES in a 2D orthographic space that runs from 1 at the top to -1
 * at the bottom, with its width scaled by the surface's aspect ratio. onSurfaceChanged sets that
 * viewport, then updateLayout cuts the page rectangles out of it using fractional margins and
 * reports their pixel size to the host. Each frame clears to the background colour and draws the
 * registered drawables in list order. The drawable list, margins and mode change under the same
 * lock that onDrawFrame holds.
 */
package app.reader;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {

	/**
	 * Bounds of the whole surface in GL units; they stay all zero until onSurfaceChanged, so
	 * updateLayout does nothing before then.
	 */
	private RectF viewport;
	/**
	 * Fractions of the viewport size, not GL units: left 0.1 on a viewport 1.0 wide moves the page
	 * edge in by 0.1.
	 */
	private RectF margins = new RectF();

	private int mode = GlRenderer.SINGLE_PAGE_MODE;
	public static final int DOUBLE_PAGE_MODE=2;
	public static final int SINGLE_PAGE_MODE=1;

	private RectF leftRect;
	private RectF rightRect;

	private PageEventListener host;

	/**
	 * Read only by applyProjection, which onDrawFrame runs while needsProjectionUpdate is set;
	 * onSurfaceChanged projects from viewport instead.
	 */
	public float orthoLeft;
	public float orthoTop;
	public float orthoBottom;
	public float orthoRight;

	private Vector drawables;
	private int viewHeight;
	private int viewWidth;

	private int backgroundColor;

	public GlRenderer(PageEventListener host) {
		super();
		viewport= new RectF();

		this.host=host;
		drawables= new Vector();
		this.leftRect = new RectF();
	    this.rightRect = new RectF();
	}

private void updateLayout(){
		// Before the first onSurfaceChanged the viewport is empty; returning here also avoids
		// dividing by a zero width or height below.
		if(viewport.width()==0 || viewport.height()==0){
			return;
		}
		switch(mode){
		case SINGLE_PAGE_MODE:
			rightRect.set(viewport);
			rightRect.left+=viewport.width()*margins.left;
			rightRect.right-=viewport.width()*margins.right;
			// RectF.height() is bottom minus top, so it is -2 here; adding it times margins.top
			// lowers the top edge and subtracting it raises the bottom edge, both inward. Example:
			// a 1000x2000 surface gives aspect 0.5; left and right margins of 0.1 make rightRect
			// span -0.4 to 0.4.
			rightRect.top+=viewport.height()*margins.top;
			rightRect.bottom-=viewport.height()*margins.bottom;
			leftRect.set(rightRect);
			// In single mode the left page sits one page width off screen to the left, or ten
			// widths when reversed.
			leftRect.offset(reversed? -rightRect.width()*10 : -rightRect.width(), 0);

			break;
		case DOUBLE_PAGE_MODE:
			rightRect.set(viewport);
			rightRect.left+=viewport.width()*margins.left;
			rightRect.right-=viewport.width()*margins.right;
			rightRect.top+=viewport.height()*margins.top;
			rightRect.bottom-=viewport.height()*margins.bottom;
			leftRect.set(rightRect);
			// Double mode splits the margined area at its horizontal midpoint, left half for page
			// 1 and right half for page 2.
			float rightL=(leftRect.left+leftRect.right)/2;
			leftRect.right=rightL;
			rightRect.left=rightL;
			break;
		}
		// Pixel size of one page; the two heights are both negative, so their ratio is positive.
		// In the example above, actualW = 0.8*1000/1.0 = 800.
		int actualW=(int)(rightRect.width()*viewWidth/viewport.width());
		int actualH=(int)(rightRect.height()*viewHeight/viewport.height());
		host.onPageChanged(actualW,actualH);
}
	/**
	 * Returns the rectangles that updateLayout rewrites in place: 1 gives the left page, 2 the
	 * right page, anything else null.
	 */
	public RectF getRect(int pageNum){
		if(pageNum==1)
			return leftRect;
		if(pageNum==2)
			return rightRect;
		return null;
	}
	public synchronized void setMargins(float left, float top, float right, float bottom){
		margins.left=left;
		margins.top=top;
		margins.right=right;
		margins.bottom=bottom;
		updateLayout();
	}
	/**
	 * Removing first keeps each drawable in the list once and moves a re-added one to the end, so
	 * it is drawn last.
	 */
	public synchronized void addDrawable(GlDrawable drawable){
		removeDrawable(drawable);
		drawables.add(drawable);

	}
	/**
	 * Converts a touch point from pixels to GL coordinates in place; on a 1000x2000 surface, pixel
	 * (500, 0) maps to (0, 1) and the bottom row maps to y = -1.
	 */
	public void mapPoint(PointF actual){
		actual.x=viewport.left+viewport.width()*actual.x/viewWidth;
		actual.y=viewport.top-(-viewport.height()*actual.y/viewHeight);

	}
	public void applyProjection(GL10 gl){

			gl.glMatrixMode(GL10.GL_PROJECTION);	//Select The Projection Matrix
			gl.glLoadIdentity();					//Reset The Projection Matrix
			GLU.gluOrtho2D(gl, orthoLeft, orthoRight, orthoBottom, orthoTop);
			gl.glMatrixMode(GL10.GL_MODELVIEW);	//Select The Modelview Matrix
			gl.glLoadIdentity();

	}
	 public void setBackgroundColor(int color) {
	        backgroundColor = color;
	}

	/**
	 * Loops until remove finds nothing more, so every copy is dropped.
	 */
	public synchronized void removeDrawable(GlDrawable drawable){
		while(drawables.remove(drawable));
	}

	/**
	 * Any value other than the two mode constants is ignored.
	 */
	public synchronized void setMode(int newMode){
		if(newMode==SINGLE_PAGE_MODE || newMode==DOUBLE_PAGE_MODE){

				mode=newMode;
				updateLayout();
	}
	}

	public boolean reversed=false;

	public boolean needsProjectionUpdate = false;

	public synchronized void onDrawFrame(GL10 gl) {
		try {
		    // Applies a pending projection once, then clears the flag so later frames keep it.
		    if (this.needsProjectionUpdate) {
		        applyProjection(gl);
		        this.needsProjectionUpdate = false;
		    }

			host.onTap();
			// Set on every frame, so this colour replaces the black set in onSurfaceCreated.
			gl.glClearColor(Color.red(backgroundColor) / 255.0F, Color.green(backgroundColor) / 255.0F, Color.blue(backgroundColor) / 255.0F,  Color.alpha(backgroundColor)/ 255.0F);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);	//Clear The Screen
			gl.glLoadIdentity();					//Reset The Modelview Matrix
			// Drawn in list order; with depth testing off, later drawables paint over earlier
			// ones.
			for(int i=0;i<drawables.size();i++){
				((GlDrawable)drawables.get(i)).draw(gl);
			}
		} catch (Exception e) {
			// An exception ends the frame early and is printed, not propagated.
			e.printStackTrace();
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width,
								 int height) {
	    gl.glViewport(0, 0, width, height);
	    viewWidth=width;
	    viewHeight=height;
	    float aspect=(float)width/height;
	    viewport.top=1;
	    viewport.bottom=-1;
	    viewport.left=-aspect;
	    viewport.right=aspect;
	    updateLayout();
	    gl.glMatrixMode(GL10.GL_PROJECTION); //Select The Projection Matrix
	    gl.glLoadIdentity(); //Reset The Projection Matrix
	    GLU.gluOrtho2D(gl,viewport.left,viewport.right,viewport.bottom,viewport.top );
	    gl.glMatrixMode(GL10.GL_MODELVIEW); //Select The Model View Matrix
	    gl.glLoadIdentity(); //Reset The Model View Matrix
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		 gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); //Black Background
		  gl.glShadeModel(GL10.GL_SMOOTH); //Enables Smooth Color Shading
		  gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST); //Really Nice Perspective Calculations
		  gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		  gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		  gl.glEnable(GL10.GL_LINE_SMOOTH);
		  gl.glDisable(GL10.GL_DEPTH_TEST);
		  gl.glDisable(GL10.GL_CULL_FACE);

	host.onDismiss();
	}
}
