package ui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Finds the widgets of a panel built headless, in the order they were added.
 */
public class Find
{
    public static <T> List<T> all(Component root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Container)
            for (Component c : ((Container) root).getComponents()) found.addAll(all(c, type));
        return found;
    }

    public static <T> T first(Component root, Class<T> type)
    {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The button whose text or tool tip is the given one. */
    public static AbstractButton button(Component root, String text)
    {
        for (AbstractButton b : all(root, AbstractButton.class))
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) return b;
        return null;
    }
}
