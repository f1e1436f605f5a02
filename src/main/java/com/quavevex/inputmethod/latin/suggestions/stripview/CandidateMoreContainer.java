/*
 * Shows a popup panel of extra suggestions over an anchor view, pairing a horizontal candidate
 * strip (a CandidateMoreMenuView inside a CandidateMoreMenuContainer) with a ListView fed by a
 * CandidateListAdapter. init must run first. It builds the PopupWindow, finds the child views,
 * makes this view the popup's content and applies the current theme. After that, setSuggestions
 * fills both the strip and the list and makes the table visible, and show places the popup at the
 * anchor's window position. dismiss hides the table, closes the popup and empties the adapter.
 * onClick passes views tagged with a SuggestedWord to the SuggestionStripView.Listener, and the
 * return button closes the panel.
 */
package com.quavevex.inputmethod.latin.suggestions.stripview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavevex.inputmethod.latin.R;
import com.quavevex.inputmethod.latin.SuggestedWords;
import com.quavevex.inputmethod.latin.SuggestedWords.SuggestedWord;
import com.quavevex.inputmethod.latin.suggestions.SuggestionStripView;

import common.ColorPalette;
import common.DrawableTinter;
import common.ThemeManager;
import common.ThemeResources;

public class CandidateMoreContainer extends LinearLayout implements View.OnClickListener
{
    public CandidateMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View tableLayout;
    private ImageButton returnButton;
    private CandidateMoreMenuContainer menuContainer;
    
    private CandidateMoreMenuView menuView = null;
    private ListView candidateList;
    private CandidateListAdapter adapter;
    
    private boolean attached = false;
    private Context appContext;

    private ThemeResources theme;
    public Typeface typeface;
    int textColor;
    /**
     * Starting value only: init replaces it with a dimension resource, and setSuggestions replaces
     * it again with ColorPalette's candidate text size.
     */
    int fontSize = 26;
    
    /**
     * Must run after inflation, since every lookup is by child id. show, dismiss, setSuggestions
     * and applyTheme all dereference fields set here, so calling them before init fails on null.
     */
    public void init(Context context)
    {
        appContext = context.getApplicationContext();
        popupWindow = new PopupWindow(context.getApplicationContext());
        
        popupWindow.setBackgroundDrawable(null);

        tableLayout = findViewById(R.id.candidate_table_layout);
        // Stays hidden until setSuggestions makes it visible, and dismiss hides it again.
        tableLayout.setVisibility(View.INVISIBLE);

        candidateList = (ListView)findViewById(R.id.candidate_list_view);

        menuContainer = (CandidateMoreMenuContainer)findViewById(R.id.candidate_table_menu_content);
        // initViews has to run before the lookups below, because it finds the container's own
        // children and wires its touch listeners.
        menuContainer.initViews(appContext);
        
        returnButton = (ImageButton)menuContainer.findViewById(R.id.candidate_table_return);
        returnButton.setOnClickListener(this);

        menuView = (CandidateMoreMenuView)menuContainer.findViewById(R.id.candidateTableMenuView);

        popupWindow.setContentView(this);

        fontSize = appContext.getResources().getDimensionPixelOffset(R.dimen.candidate_table_font_size);
        adapter = new CandidateListAdapter(appContext);
        adapter.setContainer(this);
        this.candidateList.setAdapter(adapter);

        // Runs last because applyTheme touches tableLayout, menuContainer, adapter and
        // returnButton, all of which are set above.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    private PopupWindow popupWindow;

    public Drawable getTableBackground()
    {
        return ThemeManager.getInstance().getCurrentTheme().getCandidateBackground();
    }

    public boolean isShowing()
    {
        // Before init there is no popup, so the panel counts as not showing instead of failing.
        if(popupWindow == null)
        {
            return false;
        }

        return popupWindow.isShowing();
    }

    public void onClick(View view)
    {
        // Any view other than the return button is treated as a candidate only when its tag is a
        // SuggestedWord. Other clicks are ignored.
        if (view.getId() != R.id.candidate_table_return)
        {
            Object tag = view.getTag();
            
            if (tag != null && (tag instanceof SuggestedWord))
            {
                SuggestionStripView.Listener listener = this.listener;
                
                // instanceof is false for null, so this check also skips the call when no listener
                // has been set.
                if (listener instanceof SuggestionStripView.Listener)
                {
                    listener.onSuggestionPicked((SuggestedWord)tag);
                }
            }
        }
        else
        {
            dismiss();
            // The value is read after dismiss, but menuView.reset has an empty body, so
            // pressedIndex still holds the index from before the panel closed.
            lastSelectedIndex = this.menuView.pressedIndex;
        }
    }

    SuggestionStripView.Listener listener;
    
    public void setListener(SuggestionStripView.Listener listener)
    {
        this.listener = listener;
    }

    public void applyTheme(ThemeResources theme)
    {
        this.theme = theme;
        Drawable contentBackground = getTableBackground();
        // The background comes from ThemeManager's current theme through getTableBackground, not
        // from the theme argument.
        tableLayout.setBackgroundDrawable(contentBackground);
        
        textColor = theme.getColor("keyTextColor","keyTextColor",false);
        typeface = theme.getTypeface();

        // Forces the strip and both arrows visible. The refresh inside menuContainer.applyTheme
        // then sets the arrows' visibility again from the scroll position.
        menuContainer.showScrollButtons();
        menuContainer.applyTheme(this.theme);

        adapter.applyTheme(theme);
        
        int arrowColor = theme.getColor("keyTextColor","keyTextColor",false);
        Drawable upArrow = theme.getDrawable("candidate_more_up","candidate_more_up",false);
        // The up arrow is tinted with the same key text color, so it matches the candidate text.
        upArrow = DrawableTinter.tint(upArrow, arrowColor);
        returnButton.setImageDrawable(upArrow);
    }

    /**
     * Static, so every instance shares it. It stays -1 until the return button is pressed.
     */
    public static int lastSelectedIndex = -1;

    public void setSuggestions(SuggestedWords suggestedWords)
    {
        // The container must be set before setSuggestions, because that call refreshes the
        // container so the arrows match the new content width.
        this.menuView.setContainer(menuContainer);
        // All three flags are false, so updateHighlight sets highlightIndex to -1 and no candidate
        // in the strip is highlighted.
        this.menuView.setSuggestions(suggestedWords,false,false,false);
        this.menuView.setListener(listener);

        if (this.pendingReset)
        {
            this.pendingReset = false;
        }

        this.fontSize = ColorPalette.getCandidateTextSize(appContext);
        adapter.setSuggestions(suggestedWords,fontSize);
        
        // Returns the list to its first row for each new set of suggestions.
        this.candidateList.setSelection(0);
        tableLayout.setVisibility(View.VISIBLE);
    }

    boolean pendingReset = false;

    public void show(View anchor,int height)
    {
        int[] xy = new int[2];

        // Window-relative coordinates are used because showAtLocation with NO_GRAVITY places the
        // popup in the anchor's window coordinate space.
        anchor.getLocationInWindow(xy);

        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(height);
        // The adapter receives the same width and height as the popup, so its rows are sized to
        // the panel.
        adapter.setSize(anchor.getWidth(),height);

        IBinder token = anchor.getWindowToken();

        // Only show the popup while the anchor's window is still alive.
        if (token != null && token.isBinderAlive())
        {
            try
            {
                // No gravity places the popup at the anchor's window coordinates. A failing show
                // returns before the adapter refresh.
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0], xy[1]);
            }
            catch (Throwable t)
            {
                return;
            }
        }
        // This also runs when the token is null or dead. In that case the adapter refreshes even
        // though the popup was never shown.
        adapter.notifyDataSetChanged();
    }

    public void dismiss()
    {
        // When the popup is not showing this returns at once, so the adapter keeps its data.
        if(!popupWindow.isShowing())
        {
            return;
        }

        tableLayout.setVisibility(View.INVISIBLE);

        if(this.menuView != null)
        {
            // The strip is reset before the popup closes. The adapter is cleared only afterwards,
            // and the notify makes the list drop its rows.
            this.menuView.reset();
        }

        popupWindow.dismiss();

        if (this.adapter != null)
        {
            this.adapter.clear();
            this.adapter.notifyDataSetChanged();
        }
    }
}
