/*
 * View-binding holder for the PIN entry screen layout. Its ConstraintLayout root holds ten label
 * views, a delete key, footer, helper and title text, a logo, a button row and the custom PIN
 * entry view. bind looks up each child once by id and stores it in a public final field, so
 * callers reach views without further findViewById calls. bind checks all seventeen children in a
 * fixed nested order and throws on the first one that is absent. The inflate overloads inflate the
 * pinEntry layout and always finish by calling bind.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valnebex.unily.UnilyPinEntryView;
import com.valnebex.unily.ViewIds;
import com.valnebex.unily.LayoutIds;

import androidx.viewbinding.ViewBindings;

public final class PinEntryBinding {

    /**
     * Private, and exposed only through getRoot(), unlike the child fields.
     */
    private final ConstraintLayout rootView;
    public final TextView eighthLabel;
    /**
     * Holds the view found under the eleventhLabel id; the constructor parameter keeps that name
     * while the field is called deleteKey.
     */
    public final TextView deleteKey;
    public final TextView fifthLabel;
    public final TextView fourthLabel;
    public final TextView ninthLabel;
    public final TextView firstLabel;
    public final TextView seventhLabel;
    public final TextView sixthLabel;
    public final TextView tenthLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView footerText;
    /**
     * The custom PIN entry view is cast directly from the lookup, so the layout element with this
     * id must be of that class, or bind throws ClassCastException.
     */
    public final UnilyPinEntryView pinEntryView;
    public final LinearLayout buttonRow;
    public final TextView helperText;
    public final TextView titleText;
    public final ImageView logoImage;

    /**
     * Parameters follow the lookup order in bind, not the field declaration order, so a view added
     * here must be passed from bind at the matching position.
     */
    private PinEntryBinding(ConstraintLayout rootView, TextView eighthLabel, TextView eleventhLabel, TextView fifthLabel, TextView fourthLabel, TextView ninthLabel, TextView firstLabel, TextView seventhLabel, TextView sixthLabel, TextView tenthLabel, TextView secondLabel, TextView thirdLabel, TextView footerText, UnilyPinEntryView pinEntryView, LinearLayout buttonRow, TextView helperText, TextView titleText, ImageView logoImage) {
        this.rootView = rootView;
        this.eighthLabel = eighthLabel;
        this.deleteKey = eleventhLabel;
        this.fifthLabel = fifthLabel;
        this.fourthLabel = fourthLabel;
        this.ninthLabel = ninthLabel;
        this.firstLabel = firstLabel;
        this.seventhLabel = seventhLabel;
        this.sixthLabel = sixthLabel;
        this.tenthLabel = tenthLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.footerText = footerText;
        this.pinEntryView = pinEntryView;
        this.buttonRow = buttonRow;
        this.helperText = helperText;
        this.titleText = titleText;
        this.logoImage = logoImage;
    }

    public static PinEntryBinding bind(View rootView) {
        // id is reassigned before every lookup, so whichever check fails, id holds the missing
        // view's id when control reaches the throw.
        int id = ViewIds.eighthLabel;
        TextView eighthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (eighthLabel != null) {
            // Lookups run in this order: the eighth, eleventh, fifth, fourth, ninth, first,
            // seventh, sixth, tenth, second and third labels, then the footer, PIN view, button
            // row, helper, title and logo. Only the first absent view is reported, even if several
            // are missing.
            id = ViewIds.eleventhLabel;
            TextView eleventhLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (eleventhLabel != null) {
                id = ViewIds.fifthLabel;
                TextView fifthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (fifthLabel != null) {
                    id = ViewIds.fourthLabel;
                    TextView fourthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (fourthLabel != null) {
                        id = ViewIds.ninthLabel;
                        TextView ninthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (ninthLabel != null) {
                            id = ViewIds.firstLabel;
                            TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (firstLabel != null) {
                                id = ViewIds.seventhLabel;
                                TextView seventhLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (seventhLabel != null) {
                                    id = ViewIds.sixthLabel;
                                    TextView sixthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (sixthLabel != null) {
                                        id = ViewIds.tenthLabel;
                                        TextView tenthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tenthLabel != null) {
                                            id = ViewIds.secondLabel;
                                            TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (secondLabel != null) {
                                                id = ViewIds.thirdLabel;
                                                TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (thirdLabel != null) {
                                                    id = ViewIds.footerText;
                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (footerText != null) {
                                                        id = ViewIds.pinEntryView;
                                                        UnilyPinEntryView pinEntryView = (UnilyPinEntryView) ViewBindings.findChildViewById(rootView, id);
                                                        if (pinEntryView != null) {
                                                            id = ViewIds.buttonRow;
                                                            LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (buttonRow != null) {
                                                                id = ViewIds.helperText;
                                                                TextView helperText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (helperText != null) {
                                                                    id = ViewIds.titleText;
                                                                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (titleText != null) {
                                                                        id = ViewIds.logoImage;
                                                                        // The logo is the last check; reaching the
                                                                        // constructor means all seventeen views were found,
                                                                        // so no field is ever null.
                                                                        ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (logoImage != null) {
                                                                            // Casting rootView to ConstraintLayout assumes the
                                                                            // layout's top element is one; any other root type
                                                                            // fails here with ClassCastException after every
                                                                            // child has been found.
                                                                            return new PinEntryBinding((ConstraintLayout) rootView,
                                                                                    eighthLabel, eleventhLabel, fifthLabel,
                                                                                    fourthLabel, ninthLabel, firstLabel,
                                                                                    seventhLabel, sixthLabel, tenthLabel,
                                                                                    secondLabel, thirdLabel, footerText,
                                                                                    pinEntryView, buttonRow, helperText,
                                                                                    titleText, logoImage);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with every view present except helperText, the chain stops at that check with
        // id equal to ViewIds.helperText. getResourceName turns it into the package:type/entry
        // name placed in the NullPointerException message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static PinEntryBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the layout params declared on the XML root are not applied.
        return inflate(inflater, null, false);
    }

    public static PinEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attach false and then added with addView when
        // attachToParent is true; passing true with a null parent fails at addView.
        View root = inflater.inflate(LayoutIds.pinEntry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same ConstraintLayout that bind received, for use with setContentView or
     * addView.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
