/*
 * Holds how a clock is drawn, and turns eleven of its settings into one string joined by |!| and
 * back. serialize writes clockColor through fontFamily in a fixed order, and deserialize reads
 * them by the same positions, so the two must change together. The id, visible, the names, style,
 * shape and texture fields are not part of the string.
 */
package zalvolin.android.zalarm.model;

import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.utils.SystemUiFlags;

public class ClockStyle {

		public int id;
		public boolean visible = false;
		public String fontName = "";
		public String name = "";
		public String colorName = "";
		public String backgroundName = "";
		public String imageName = "";
		public int style = 0;
		/**
		 * The color fields hold resource ids as ints, and serialize writes those ids as numbers.
		 */
		public int clockColor = R.color.defaultClockColor;
		public String clockType = "Digital";
		public String clockSkin = "Default";
		public int textColor = android.R.color.white;
		public int dialStyle = 1;
		public String dialImage = "";
		public int gradientStartColor = R.color.gradientStart;
		public int gradientEndColor = R.color.gradientEnd;
		public int opacity = 1;
		public int brightness = 50;
		public String fontFamily = SystemUiFlags.tileModeName;
		public String shape = "";
		public String texture = "";
		
		
		public String serialize(){
			return this.clockColor + "|!|" + this.clockType + "|!|" + this.clockSkin + "|!|" +
					this.textColor + "|!|" + this.dialStyle + "|!|" + this.dialImage + "|!|" +
					this.gradientStartColor + "|!|" + this.gradientEndColor + "|!|" + this.opacity + "|!|" + 
					this.brightness + "|!|" + this.fontFamily;
		}
		
		
		public void deserialize(String myString){
			// split takes a regex, so the pipes are escaped. The input needs at least eleven
			// parts, with numeric text at indexes 0, 3, 4 and 6 to 9; otherwise an exception
			// reaches the caller.
			String[] subs = myString.split("\\|!\\|");
			
			
			
			this.clockColor = Integer.parseInt(subs[0]);
			this.clockType = subs[1];
			this.clockSkin = subs[2];
			this.textColor = Integer.parseInt(subs[3]);
			this.dialStyle = Integer.parseInt(subs[4]);
			this.dialImage = subs[5];
			this.gradientStartColor = Integer.parseInt(subs[6]);
			this.gradientEndColor = Integer.parseInt(subs[7]);
			this.opacity = Integer.parseInt(subs[8]);
			this.brightness = Integer.parseInt(subs[9]);
			this.fontFamily = subs[10];
			
		}
}
