/*
 * Plain mutable holder that groups an AlertDialog, its buttons and the layout numbers used around
 * it. These are margins, gravity, offsets, dialog and screen size, padding, spacing, nine cell
 * sizes, and x/y pairs for five numbered buttons. No logic lives here. Spacing defaults to 10 and
 * every cell size to 40; the other numbers start at 0, the flags at false, and the buttons at
 * null.
 */
package zalvolin.android.zalarm.model;

import android.support.v7.app.AlertDialog;
import android.widget.Button;

public class AlarmDialogViews {
	public AlertDialog alertDialog;
	public Button neutralButton;
	public Button closeButton;
	public Button negativeButton;
	public Button positiveButton;
	public Button confirmButton;
	public boolean showing = false;
	public int marginLeft = 0;
	public int marginTop = 0;
	public int marginRight = 0;
	public int marginBottom = 0;
	public int gravity = 0;
	public int offsetX = 0;
	public int offsetY = 0;
	public int dialogWidth = 0;
	public int dialogHeight = 0;
	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int spacing = 10;
	public int cellSize1 = 40;
	public int cellSize2 = 40;
	public int cellSize3 = 40;
	public int cellSize4 = 40;
	public int cellSize5 = 40;
	public int cellSize6 = 40;
	public int cellSize7 = 40;
	public int cellSize8 = 40;
	public int cellSize9 = 40;
	public int selectedIndex = 0;
	public int hoverIndex = 0;
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public Button button5;
	public int button1X = 0;
	public int button1Y = 0;
	public int button2X = 0;
	public int button2Y = 0;
	public int button3X = 0;
	public int button3Y = 0;
	public int button4X = 0;
	public int button4Y = 0;
	public int button5X = 0;
	public int button5Y = 0;
	public int screenWidth = 0;
	public int screenHeight = 0;
	public boolean finished = false;
	public boolean ready = false;
	public int step = 0;
	
}
