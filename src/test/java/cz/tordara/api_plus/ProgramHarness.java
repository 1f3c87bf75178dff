package cz.tordara.api_plus;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared test helpers: the bank API stand-in as a process, config folders, and finding and using
 * the program's windows as a user would.
 */
public class ProgramHarness {

	/** The port of src/test/resources/properties/connection.properties. */
	public static final int STUB_PORT = 18089;

	/** Tokens of stubs/bank-api/transactions.csv (29, 27 and 22 movements). */
	public static final String TOKEN_A = "u8jzPde0IgxLd6GncfBAepfJBd0Kh8oOOL8dKLzdocJ2isAjIhKtJ0RlgLKOmxgJ";
	public static final String TOKEN_B = "TeKdNnFRIBXuDL7DxtpYlSXpfKtHF4vUCsMehGAkWvj7FAc9QeWJKY40uvSwMFLZ";
	public static final String TOKEN_C = "De1f8rESQedUStPKR0CsTy4Qwb8DwkNhFdnXsiVpzz63FfkCzJr4i0B3JrTAwR4y";

	/**
	 * Starts stubs/bank-api/BankApiStub.java on STUB_PORT and waits until it accepts connections.
	 */
	public static Process startStub() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process stub = new ProcessBuilder(java, "stubs/bank-api/BankApiStub.java", String.valueOf(STUB_PORT),
				"stubs/bank-api/transactions.csv", "100").inheritIO().start();
		waitUntil(() -> {
			try (Socket socket = new Socket("localhost", STUB_PORT)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		return stub;
	}

	/**
	 * A new folder with FioApiPlusConfig.xml holding the given Account elements, and no proxy.
	 */
	public static File configFolder(String accounts) throws IOException {
		File folder = Files.createTempDirectory("api_plus").toFile();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><IbDownloaderConfig><Version>1.1</Version>"
				+ "<ConnectionSettings><ProxyType>none</ProxyType></ConnectionSettings><Accounts>" + accounts
				+ "</Accounts></IbDownloaderConfig>";
		Files.write(new File(folder, "FioApiPlusConfig.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	/** An Account element of the config. */
	public static String account(String name, String token, String type, File outputFolder, String extra) {
		return "<Account><Name>" + name + "</Name><Token>" + token + "</Token><TypKonfigurace>" + type
				+ "</TypKonfigurace><Format>csv</Format><VystupniAdresar>" + outputFolder.getAbsolutePath()
				+ "</VystupniAdresar>" + extra + "</Account>";
	}

	/** The lines of every file in the folder, without the csv header lines. */
	public static List<String> movementLines(File folder) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (File file : folder.listFiles()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.startsWith("id;")) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("Timed out");
	}

	/** Waits for a showing window of the given type. */
	public static <T extends Window> T waitForWindow(final Class<T> type) throws InterruptedException {
		final List<T> found = new ArrayList<T>();
		waitUntil(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					found.add(type.cast(window));
					return true;
				}
			}
			return false;
		});
		return found.get(0);
	}

	/** Waits for a showing message box (JOptionPane) and returns its pane. */
	public static JOptionPane waitForMessage() throws InterruptedException {
		return waitForComponent(JOptionPane.class);
	}

	/** Waits for a component of the given type in a showing window and returns it. */
	public static <T> T waitForComponent(final Class<T> type) throws InterruptedException {
		final List<T> found = new ArrayList<T>();
		waitUntil(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					collect(window, type, found);
				}
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** The index-th component of the type inside root, in layout order. */
	public static <T> T find(Container root, Class<T> type, int index) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found.get(index);
	}

	private static <T> void collect(Container root, Class<T> type, List<T> found) {
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				collect((Container) component, type, found);
			}
		}
	}

	/** The first button inside root with the text, or with it as its tooltip. */
	public static AbstractButton button(Container root, String text) {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		collect(root, AbstractButton.class, buttons);
		for (AbstractButton button : buttons) {
			if (text.equals(button.getText()) || text.equals(button.getToolTipText())) {
				return button;
			}
		}
		fail("No button " + text);
		return null;
	}

	/**
	 * Clicks the button with the text later on the event thread, so that a modal dialog it opens
	 * does not block the test.
	 */
	public static void click(Container root, String text) {
		SwingUtilities.invokeLater(button(root, text)::doClick);
	}

	/** Clicks the menu item with the text in the window's menu bar, as click does. */
	public static void clickMenu(JFrame frame, String text) {
		JMenuBar menuBar = frame.getJMenuBar();
		for (int m = 0; m < menuBar.getMenuCount(); m++) {
			for (Component item : menuBar.getMenu(m).getMenuComponents()) {
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
					SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
					return;
				}
			}
		}
		fail("No menu item " + text);
	}

	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}
}
