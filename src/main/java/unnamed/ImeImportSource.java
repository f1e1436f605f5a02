package unnamed;

/** Where the input method's own shortcuts are imported from. */
public class ImeImportSource extends ShortcutsSource {}
