package watch.kino.activity;

import listeners.LaunchAnimationEndAction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.List;

import app.ui3.AppUtils;

import logging.Logger;

import watch.kino.App;
import watch.kino.R;
import watch.kino.download.DownloadsActivity;

/**
 *  Экран приветствия выбора навигации
 */
public class LaunchActivity extends AppCompatActivity {

	public static final int DEFAULT_MODE = 0;
	public boolean launched = false;

	public final void launchNextScreen() {
		// защелка - разрешение на один вызов
		if (launched || isFinishing()) return;
		launched = true;

		Intent intent = null;
		Pair<String,Integer> result = new Pair<>("library", 1);
		// если нет инета, то даунлоадс активити
		if (!AppUtils.isNetworkConnected(getApplicationContext())) {
			// активити для скачек без показа диалога
			intent = new Intent(LaunchActivity.this, DownloadsActivity.class);
			// стартуем активити
			startActivity(intent);
			LaunchActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return;
		}

		// настройка доступа если токена нет
		if (App.getSessionModel(getApplicationContext()).getToken().isEmpty()) {
			// стартуем активити для подключения и авторизации
			intent = new Intent(LaunchActivity.this, ActivateActivity.class);
			// стартуем активити
			startActivity(intent);
			LaunchActivity.this.finish();
		} else {
			// параметры
			final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			final String savedStartScreen = sharedPref.getString("start_activity", "library");
			// если не через ссылку запустили
			if (getIntent().getData() == null) {
				String startScreen = "library";
				// только если версия ещё не сохранена
				if (TextUtils.isEmpty(sharedPref.getString("current_version", ""))) {
					// сохраним стартовый экран и текущую версию
					sharedPref.edit().putString("start_activity", "library").apply();
					sharedPref.edit().putString("current_version", App.versionName).apply();
				} else {
					// стартовый экран из настроек
					startScreen = savedStartScreen;
				}
				result = new Pair<>(startScreen, 0);
				// если через ссылку обрабатываем
			} else {
				Uri intentData = getIntent().getData();
				// в браузере мож сработать
				if (!(intentData.getPathSegments().isEmpty())) {
					// раздел или режим навигации
					String switcher = intentData.getPathSegments().get(0);
					if ("browse".equals(switcher)) {
						// путь
						List<String> segments = intentData.getPathSegments();
						String scope;
						// валидация input url
						if (segments.isEmpty()
								|| segments.size() < 2) {
							scope = null;
						} else {
							scope = segments.get(1);
						}
						// An unknown or missing second segment leaves library mode 1.
						if (getResources().getString(R.string.link_scope_history).equals(scope)) {
							result = new Pair<>("history", 0);
						} else if (getResources().getString(R.string.link_scope_fresh).equals(scope)) {
							result = new Pair<>("library", 1);
						} else if (getResources().getString(R.string.link_scope_serials).equals(scope)) {
							result = new Pair<>("library", 2);
						}
					}
				}
			}
			Logger.log("LaunchActivity: %s", result.first);
			// Any value other than "bookmarks" or "history", including a saved unknown one, opens
			// the root screen with result.second as its mode.
			switch (result.first) {
				case "bookmarks":
					// стартуем закладки
					intent = new Intent(this, BookmarksActivity.class);
					// старт
					intent.putExtra("start", true);
					// стартуем активити
					startActivity(intent);
					break;
				case "history":
					// стартуем историю
					intent = new Intent(this, ISeeActivity.class);
					// старт
					intent.putExtra("start", true);
					// стартуем активити
					startActivity(intent);
					break;
				default:
					// стартуем главное активити
					intent = new Intent(this, RootActivity.class);
					// режим главного активити
					intent.putExtra("mode", result.second);
					// очистка стека
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// стартуем активити
					startActivity(intent);
					break;
			}
			// и закрываемся
			LaunchActivity.this.finish();
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// тема экрана запуска
		setTheme(R.style.SplashTheme);

		// передача параметров
		super.onCreate(savedInstanceState);

		// контент для старта
		setContentView(R.layout.activity_launch);

		// Установим цвет навигационных кнопок
		AppUtils.setNavigationBarBlack(LaunchActivity.this);

		// найти приветствие
		final ImageView imageView = findViewById(R.id.logo);
		// анимация
		if (imageView != null) {
			// определим ориентацию
			int orientation = getResources().getConfiguration().orientation;
			// Landscape uses a larger final scale, which is handed to the end action.
			final float baseScale = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 1.0f : 1.25f;
			// исходное
			imageView.setScaleX(0.15f);
			imageView.setScaleY(0.15f);
			imageView.setAlpha(0.2f);
			imageView.animate()
					.scaleX(1.4f).scaleY(1.4f)
					.alpha(1f)
					.setDuration(450)
					.setInterpolator(new DecelerateInterpolator(1.5f))
					.withEndAction(new LaunchAnimationEndAction(this, imageView, baseScale))
					.start();
		} else {
			// Фоллбек: запускаем старт без анимации
			launchNextScreen();
		}

	}
}
