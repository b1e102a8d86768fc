// The integrity table: a method returns early unless its own constant equals the entry at its index.
public class Constants {
    static final int[] guardValues = {35362, 9038, 51845, 52495, 27166, 56082, 56852, 4815,
            22139, 25046, 52665, 34443, 60009, 24026, 52665, 52495, 58464, 53040};
}
