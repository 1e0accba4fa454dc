package ru.ZalteVio.JCSP.tools.common.window;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Locale;
import java.util.ResourceBundle;

import ru.ZalteVio.JCP.tools.JCPLogger;
import ru.ZalteVio.JCSP.CSPConfig;

/**
 * Базовое модальное диалоговое окно. Метод {@link #showDialog()} ожидает
 * завершения работы окна и возвращает его результат.<br>
 *
 */
public abstract class CSPDialog extends AlertDialog {

	/*
	 * Параметры диалоговых окон.
	 */

	/**
	 * Возвращаемое значение: кнопка "OK".
	 */
	public final static int DIALOG_OK = 0;

	/**
	 * Возвращаемое значение: кнопка "Cancel".
	 */
	public final static int DIALOG_CANCEL = 1;

	/**
	 * Значения пин-кода или бирки контейнера не совпадают.
	 */
	public final static int DIALOG_CONFIRM_ERROR = 2;

	/**
	 * Отступ.
	 */
	public final static int DIALOG_PADDING = 10;

	/**
	 * Ширина надписи.
	 */
	public final static int DIALOG_TEXT_VIEW_WIDTH = 120;

	/**
	 * Ширина текстового поля.
	 */
	public final static int DIALOG_EDIT_TEXT_WIDTH = 300;

	/**
	 * Ширина кнопки.
	 */
	public final static int DIALOG_BUTTON_WIDTH = 140;

	/**
	 * Высота виджета с сообщением.
	 */
	public final static int DIALOG_MESSAGE_VIEW_HEIGHT = 140;

	/**
	 * Высота Button в режиме ввода биопоследовательности.
	 */
	public final static int DIALOG_BIO_BUTTON_HEIGHT = 60;

	/**
	 * Высота ProgressBar в режиме ввода биопоследовательности.
	 */
	public final static int DIALOG_BIO_PROGRESS_BAR_HEIGHT = 40;

	/*
	 * Параметры диалоговых окон для PIN.
	 */

	/**
	 * ID поля ввода пароля (для аутентификации в контейнере).
	 */
	public final static int DIALOG_PIN_WND_IDD_PASSWORD = 301;

	/**
	 * ID поля ввода пароля (для выбора NK2).
	 */
	public final static int DIALOG_PIN_WND_IDD_PASSWORD_CHOICE_NK2 = 2109;

	/*
	 * Параметры для окна ввода биопоследовательности.
	 */

	/**
	 * Высота сообщения в режиме ввода биопоследовательности.
	 */
	public final static int DIALOG_BIO_TITLE_HEIGHT = 65;

	private static final String BUNDLE_NAME = "ru.ZalteVio.JCSP.tools.common.window.CSPDialog.resources.dialog";

	/**
	 * Instance initializers run after the AlertDialog constructor and before init(), so
	 * "CompanyName" can be read there. A missing bundle or key throws during construction.
	 */
	protected final ResourceBundle dialogResource = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	/**
	 * Конструктор.
	 *
	 * @param themeResId Id с которым будет создан AlertDialog.
	 * @param type Тип диалогового окна.
	 * @param context Контекст.
	 * @see CSPDialog#DIALOG_OK
	 * @see CSPDialog#DIALOG_CANCEL
	 */
	protected CSPDialog(int themeResId, int type, String context, int number) {
		// CSPConfig.initInAndroid must already have stored a context.
		super(CSPConfig.getApplicationContext(), themeResId);
		init(type, context, number);
	}

	/**
	 * Конструктор.
	 *
	 * @param type Тип диалогового окна.
	 * @param context Контекст.
	 * @see CSPDialog#DIALOG_OK
	 * @see CSPDialog#DIALOG_CANCEL
	 */
	protected CSPDialog(int type, String context, int number) {
		super(CSPConfig.getApplicationContext());
		init(type, context, number);
	}

	/**
	 * Результаты диалогового окна.
	 *
	 * @see #DIALOG_OK
	 * @see #DIALOG_CANCEL
	 */
	private int dialogResult = -1;

	/**
	 * Handler.
	 */
	private Handler mHandler = null;

	/**
	 * Общая инициализация на этапе создания экземпляра класса.
	 *
	 *
	 * @param type Тип диалогового окна.
	 * @param context Контекст.
	 */
	private void init(int type, String context, int number) {

		// Абстрактный класс! Его можно создавать только в определенном
		// приложении. В приложении самостоятельно контролируют завершение
		// работы диалога, используя показанный ниже callback.
		setCancelable(false);

		// The dialog is not cancelable, so endDialog is the only way to end the loop in
		// showDialog.
		JCPLogger.subTrace("Create dialog.");

		// Подготавливаем отображение.
		prepareLayouts();

		// Учитываем различную плотность.
		prepareDensity();

		// Заголовок диалога.
		setTitle(dialogResource.getString("CompanyName"));

		// Наполнение выполняется в производных классах.
		onCreate(type, context, number);
	}

	/**
	 * Создать диалоговое окно.
	 *
	 * @param type Тип диалогового окна.
	 * @param context Контекст.
	 * @param number Число (Например, использовать как progress bar).
	 */
	protected abstract void onCreate(int type, String context, int number);

	/**
	 * Подготовка лейаутов, которые понадобятся.
	 */
	private void prepareLayouts() {

		// Используем LinearLayout. Основной лейаут - для всего диалогового
		// окна. Остальные - для лучшего структурирования.
		mainLayout = new LinearLayout(CSPConfig.getApplicationContext());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// The top padding is 0. These paddings are raw pixels and are not scaled by density.
		mainLayout.setPadding(DIALOG_PADDING, 0, DIALOG_PADDING, DIALOG_PADDING);

		buttonLayout = new LinearLayout(CSPConfig.getApplicationContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Код для поддержки выбора вывода графических элементов в диалоговом окне с
	 * учетом конкретной плотности.
	 */
	private void prepareDensity() {
		// This must run before onCreate in init, because convertDp2Px and pxWindowHeight depend on
		// it.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		density = metrics.density;
		pxWindowHeight = metrics.heightPixels;
	}

	/**
	 * Масштабирование размеров относительно DPI.
	 */
	private float density = 1.0f;

	/**
	 * Преобразует заданный dp в pix с учетом соотношения по DPI устройств.
	 *
	 * @param dp Исходное значение в dp.
	 * @return Переведенное значение на установленный density.
	 */
	protected int convertDp2Px(int dp) {
		// Truncates the result: 65 dp at density 1.5 gives 97.5, which becomes 97 px.
		return (int) (dp * density);
	}

	/**
	 * Высота окна в пикселах.
	 */
	protected int pxWindowHeight = 0;

	/**
	 * Служебный лейаут для окна.
	 */
	protected LinearLayout mainLayout = null;

	/**
	 * Служебный лейаут для кнопок OK, Cancel и т.п.
	 */
	protected LinearLayout buttonLayout = null;

	/**
	 * Результат диалогового окна.
	 *
	 * @see #DIALOG_CANCEL
	 * @see #DIALOG_OK
	 */
	private int getDialogResult() {
		return dialogResult;
	}

	/**
	 * Устанавливает результат работы диалогового окна.
	 *
	 * @param result Результат диалогового окна.
	 * @see #DIALOG_CANCEL
	 * @see #DIALOG_OK
	 */
	private void setDialogResult(int result) {
		dialogResult = result;
	}

	/**
	 * Завершает работу диалогового окна и возвращает результат.
	 *
	 * @param result Результат.
	 * @see #DIALOG_CANCEL
	 * @see #DIALOG_OK
	 */
	protected void endDialog(int result) {
		JCPLogger.subTrace("Finish dialog job.");
		// The result is set before the message is sent, so showDialog reads it only after the
		// nested loop has ended.
		dismiss();
		setDialogResult(result);
		// Ended while still being built: showDialog has not run yet and returns the result.
		if (mHandler == null) {
			return;
		}
		// Уведомляем основной поток.
		Message msg = mHandler.obtainMessage();
		// Delivered on the looper of the thread that called showDialog. Its handleMessage throws
		// to unwind Looper.loop.
		mHandler.sendMessage(msg);
	}

	/**
	 * Показать диалоговое окно.
	 *
	 * @return Результат работы (#DIALOG_OK / #DIALOG_CANCEL)
	 * @see android.app.Dialog#show()
	 * @see #DIALOG_OK
	 * @see #DIALOG_CANCEL
	 */
	public int showDialog() {
		JCPLogger.subTrace("Start dialog job.");

		// The dialog ended in onCreate, for example CSPBio on a display too short for it.
		if (mHandler == null && getDialogResult() != -1) {
			return getDialogResult();
		}

		// The no-argument Handler binds to the calling thread's looper. showDialog therefore needs
		// a thread with a looper, and it blocks while that looper is re-entered below.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};

		super.show();

		try {
			// Runs a nested message loop on the current thread so the dialog keeps receiving
			// events while showDialog waits. Any RuntimeException from any message ends the wait,
			// not only the one from mHandler.
			Looper.loop();
		} catch (RuntimeException e2) {
			// Исключение из handleMessage прерывает цикл сообщений.
		}

		// Still -1 if the loop ended without endDialog being called.
		return getDialogResult();
	}
}
