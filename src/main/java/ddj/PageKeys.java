/*
 * Builds page cache keys by joining the three numbers with underscores: 3, 1 and 2 give "3_1_2".
 */
package ddj;

/** Keys of the shop's loaded pages. */
public class PageKeys {

    public static String build(int categoryId, int sortType, int pageNumber) {
        return categoryId + "_" + sortType + "_" + pageNumber;
    }
}
