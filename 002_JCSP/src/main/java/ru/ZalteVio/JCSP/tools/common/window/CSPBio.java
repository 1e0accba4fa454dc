/*
 * Full-screen dialog that collects touch samples for key creation. Each press on the message area
 * sends its x, y and elapsed milliseconds to native onTouchEvent, whose returned progress moves
 * the bar until the dialog closes with DIALOG_OK; Cancel closes it with DIALOG_CANCEL. When
 * CSPConfig's statistics flag is set at construction, every sample is also appended as hex to
 * three files in the application path.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCSP.CSPConfig;
import ru.ZalteVio.JCSP.tools.common.CSPTool;

/**
 * Диалоговое окно ввода биопоследовательности. <br>
 *
 */
public final class CSPBio extends CSPDialog {

	/**
	 * The %s takes a suffix, so the three names below become bio_time.sta, bio_x.sta and
	 * bio_y.sta.
	 */
	public static final String BIO_STAT_FILENAME_TEMPLATE = "bio%s.sta";

	public static final String BIO_STAT_TIME_FILENAME = String.format(BIO_STAT_FILENAME_TEMPLATE, "_time");

	public static final String BIO_STAT_X_FILENAME = String.format(BIO_STAT_FILENAME_TEMPLATE, "_x");

	public static final String BIO_STAT_Y_FILENAME = String.format(BIO_STAT_FILENAME_TEMPLATE, "_y");

	/**
	 * Stays null unless statistics logging was on at construction; the touch handler writes files
	 * only when it is set.
	 */
	String logPath = null;

	/**
	 * Конструктор.
	 *
	 * @param progress Количество событий (максимум индикатора прогресса).
	 * @param helpMsg Сообщение подсказки пользователю.
	 */
	public CSPBio(int progress, byte[] helpMsg) {
		// The super constructor already runs onCreate, before logPath and startTime receive their
		// values.
		super(android.R.style.Theme_Black_NoTitleBar_Fullscreen, DIALOG_OK, new String(helpMsg), progress);
		if (CSPConfig.needLogBioStatistics()) {
			logPath = new CSPTool(CSPConfig.getApplicationContext()).getAppInfrastructure().getApplicationPath();
		}
	}

	/**
	 * Field initializers run after the super constructor returns but before the constructor body,
	 * so each t counts milliseconds from that moment.
	 */
	long startTime = Calendar.getInstance().getTimeInMillis();

	protected void onCreate(int flag, String helpMsg, final int progressBarMax) {
		JCPLogger.subTrace("onCreate (" + helpMsg + ")");

		// Предпочтительная высота окна.
		int windowHeight = pxWindowHeight
				- convertDp2Px(DIALOG_BIO_TITLE_HEIGHT)
				- convertDp2Px(DIALOG_BIO_PROGRESS_BAR_HEIGHT)
				- convertDp2Px(DIALOG_BIO_BUTTON_HEIGHT)
				- convertDp2Px(DIALOG_BIO_PROGRESS_BAR_HEIGHT);

		// The message area gets the screen height left after the title, the button and two
		// progress-bar heights: at density 2.0 on 1280 px, 1280-130-80-120-80 = 870. If nothing is
		// left, the dialog ends as cancelled before it is shown.
		if (windowHeight <= 0) {
			JCPLogger.error("Couldn't display BIO.");
			endDialog(DIALOG_CANCEL);
			return;
		}

		// Сообщение.
		LinearLayout messageLayout = new LinearLayout(CSPConfig.getApplicationContext());
		// This area is the touch target, so its height decides how much of the screen accepts
		// samples.
		messageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight));
		TextView textView = new TextView(CSPConfig.getApplicationContext());
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText("Biological random number generator.\nTouch the screen until key is created.");
		messageLayout.addView(textView);

		// Progress bar.
		LinearLayout progressBarLayout = new LinearLayout(CSPConfig.getApplicationContext());
		progressBarLayout.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDp2Px(DIALOG_BIO_PROGRESS_BAR_HEIGHT)));
		progressBarLayout.setPadding(0, convertDp2Px(DIALOG_PADDING), 0, convertDp2Px(DIALOG_PADDING));

		final ProgressBar progressBar =
				new ProgressBar(CSPConfig.getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The maximum is the constructor's progress argument, the same bound the touch handler
		// checks.
		progressBar.setMax(progressBarMax);
		progressBar.setProgress(0);
		progressBarLayout.addView(progressBar);

		// Кнопка "Cancel".
		buttonLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDp2Px(DIALOG_BIO_BUTTON_HEIGHT)));
		buttonLayout.setPadding(0, convertDp2Px(DIALOG_PADDING), 0, convertDp2Px(DIALOG_PADDING));

		Button button = new Button(CSPConfig.getApplicationContext());
		button.setText("Cancel");
		button.setWidth(DIALOG_BUTTON_WIDTH);
		button.setHeight(convertDp2Px(DIALOG_BIO_BUTTON_HEIGHT));
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The handler has not run onTouchEvent here, so cancelling leaves the native
				// progress as it stands.
				endDialog(DIALOG_CANCEL);
			}
		});
		buttonLayout.addView(button);

		// Действие на событие касания пользователя.
		messageLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press that starts a touch is sampled; moves and releases return false
				// and add nothing.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						JCPLogger.subTrace("Touch! Action down.");
						// Elapsed milliseconds fit in an int for about 24 days after construction.
						int t = (int) (Calendar.getInstance().getTimeInMillis() - startTime);
						int x = (int) event.getX();
						int y = (int) event.getY();
						JCPLogger.subTrace("Touch coordinates: point(" + String.valueOf(x) + ", " + String.valueOf(y) + ")");
						// Logging comes before the native call, so the sample that ends the dialog
						// is written too.
						if(logPath != null) {
							logBioStatistics(x, y, t);
						}
						// With a max of 100, a return of 37 sets the bar to 37, while 100 or any
						// negative value ends the dialog with DIALOG_OK.
						long current = onTouchEvent(x, y, t);
						if (current < 0 || current >= progressBarMax) {
							JCPLogger.subTrace("Current progress bar length " + current + ", max " + progressBarMax);
							endDialog(DIALOG_OK);
						} else {
							// The cast keeps the value, since this branch only sees 0 up to max
							// minus one.
							progressBar.setProgress((int) current);
						}
						return true;
					default:
						return false;
				}
			}
		});

		// Добавляем конструктивные части разметки.
		mainLayout.addView(messageLayout);
		// Children stack top to bottom in the vertical main layout: message, progress bar, then
		// buttons.
		mainLayout.addView(progressBarLayout);
		mainLayout.addView(buttonLayout);
		setView(mainLayout);
		JCPLogger.subTrace("onCreate() end.");
	}

	/**
	 * Передает событие касания в нативную часть; возвращает текущее
	 * значение прогресса.
	 */
	public static native long onTouchEvent(int x, int y, int t);

	/**
	 * Логирует в файл x,y,t, полученные при тапе пользователя.
	 *
	 * @param x X-координата касания
	 * @param y Y-координата касания
	 * @param t Значение в мс
	 */
	final void logBioStatistics(int x, int y, int t) {
		// Each sample appends one line to each file, so line n of all three belongs to the same
		// touch; %08x gives eight hex digits, so t = 255 is written as 000000ff.
		log2OneFile(logPath + File.separator + CSPBio.BIO_STAT_TIME_FILENAME, "%08x", t);
		log2OneFile(logPath + File.separator + CSPBio.BIO_STAT_X_FILENAME, "%08x", x);
		log2OneFile(logPath + File.separator + CSPBio.BIO_STAT_Y_FILENAME, "%08x", y);
	}


	/**
	 * Записывает одно значение в выходной файлов поток.
	 *
	 * @param logFullPath путь к файлу
	 * @param format формат вывода
	 * @param value значение для записи
	 */
	private void log2OneFile(String logFullPath, String format, long value) {
		JCPLogger.subTrace("Save " + value + " to " + logFullPath);
		BufferedWriter writer = null;
		try {
			// Append mode keeps earlier samples, across touches and across dialogs.
			FileOutputStream fos = new FileOutputStream(logFullPath, true);
			writer = new BufferedWriter(new OutputStreamWriter(fos));
			String val = String.format(format, value);
			JCPLogger.subTrace("Saving value: " + val);
			writer.write(val);
			writer.write("\n");
		} catch (FileNotFoundException e1) {
			// Write failures are only logged, so a bad log path never stops the touch handler.
			JCPLogger.ignoredException(e1);
		} catch (IOException e1) {
			JCPLogger.ignoredException(e1);
		} finally {
			// The writer is null when opening the file failed; closing it flushes the buffer and
			// closes the stream beneath.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e2) {
					//ignore
				}
			}
		}
	}

}
