/*
 * Creates the Screen window, keeps it in a static field, and shows it.
 */
package clustering;

public class Main {
	public static Screen screen;

	public static void main(String[] args){
		screen = new Screen();
		screen.setVisible(true);
	}
}
