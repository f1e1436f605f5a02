package unnamed;

/** Where shortcuts are imported from: the system's user dictionary. */
public class ShortcutsSource {}
