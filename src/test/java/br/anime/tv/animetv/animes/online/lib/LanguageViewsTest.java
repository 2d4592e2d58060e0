/*
 * Checks AppTextView and AppButton, which sit on the autofit text view. They keep the string or
 * array entry last set by id and look it up again in the current locale when applyTextAndHint is
 * called, and a laid-out title shrinks its text to fit. Locale changes go through the
 * application's resources, so views already showing text change only when told to reapply.
 */
package br.anime.tv.animetv.animes.online.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import br.anime.tv.animetv.animes.online.R;

import com.common.lib.language.AppButton;
import com.common.lib.language.AppTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The language views of com.common.lib (README's example) on the autofit base. */
@RunWith(RobolectricTestRunner.class)
public class LanguageViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * UNSPECIFIED in both directions lets the root take its own preferred size. The layout call
     * then gives each view its size, which is when the autofit view refits.
     */
    private static void layout(View root) {
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(any, any);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /**
     * Copies the current configuration so that only the locale changes. It then updates the
     * application's resources so later lookups resolve in that language.
     */
    private void switchTo(String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /** README's example as it stands there. */
    @Test
    public void readmeExample() {
        View root = LayoutInflater.from(context).inflate(R.layout.example_language_views, null);
        AppTextView title = root.findViewById(R.id.example_title);   // "Olá"
        AppButton button = root.findViewById(R.id.example_button);   // "Olá"
        assertEquals("Olá", title.getText().toString());

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale("es"));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        // The locale change alone leaves the shown text as it was. applyTextAndHint looks the
        // stored ids up again, which is why both text and hint become "Hola".
        title.applyTextAndHint();                                     // "Hola"
        button.applyTextAndHint();                                    // "Hola"
        assertEquals("Hola", title.getText().toString());
        assertEquals("Hola", title.getHint().toString());
        assertEquals("Hola", button.getText().toString());

        // The size is checked only after layout, since fitting needs the width that layout gives
        // the view.
        layout(root);
        assertEquals(20f, title.getTextSize(), 0f);                   // fits: 20sp (mdpi: 1sp = 1px)
        title.setTextWithString("Um título longo demais para a largura: a vista tem só 120dp e uma linha, então o texto diminui de 20sp até caber, ou até 8sp no mínimo");
        layout(root);                                                 // 20sp shrinks to fit 120dp
        assertEquals(8f, title.getTextSize(), 0f);                    // here down to the 8sp minimum
    }

    @Test
    public void textIdsAreRestoredUntilPlainTextReplacesThem() {
        View root = LayoutInflater.from(context).inflate(R.layout.example_language_views, null);
        AppTextView title = root.findViewById(R.id.example_title);
        // Plain text replaces the id the layout set, so this title keeps "Anime TV" after the
        // switch.
        title.setTextWithString("Anime TV");
        AppTextView counter = new AppTextView(context);
        // Entry 1 of the array, "dois" here, is the one restored later, as "dos" in Spanish.
        counter.setTextByArrayAndIndex(R.array.example_numbers, 1);
        assertEquals("dois", counter.getText().toString());
        AppButton button = new AppButton(context);
        button.setTextById(R.string.example_greeting);
        assertEquals("Olá", button.getText().toString());
        // The text set last is the one restored: an array entry over the layout's string, plain text over an entry.
        View other = LayoutInflater.from(context).inflate(R.layout.example_language_views, null);
        AppTextView entryTitle = other.findViewById(R.id.example_title);
        entryTitle.setTextByArrayAndIndex(R.array.example_numbers, 1);
        AppButton entryButton = other.findViewById(R.id.example_button);
        entryButton.setTextByArrayAndIndex(R.array.example_numbers, 0);
        AppTextView plainTitle = new AppTextView(context);
        plainTitle.setTextByArrayAndIndex(R.array.example_numbers, 1);
        plainTitle.setTextWithString("Anime TV");
        AppButton plainButton = new AppButton(context);
        plainButton.setTextByArrayAndIndex(R.array.example_numbers, 1);
        plainButton.setTextWithString("Anime TV");

        switchTo("es");
        // The cast needs every view here to implement LocalizedText. Both AppTextView and
        // AppButton do, so one loop reapplies them all.
        for (View v : new View[]{title, counter, button, entryTitle, entryButton, plainTitle, plainButton}) {
            ((com.common.lib.language.LocalizedText) v).applyTextAndHint();
        }
        assertEquals("Anime TV", title.getText().toString());
        assertEquals("dos", counter.getText().toString());
        assertEquals("Hola", button.getText().toString());
        assertEquals("dos", entryTitle.getText().toString());
        assertEquals("uno", entryButton.getText().toString());
        assertEquals("Anime TV", plainTitle.getText().toString());
        assertEquals("Anime TV", plainButton.getText().toString());
    }
}
