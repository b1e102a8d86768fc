/** Finds a walker's route between two tiles of the current scene map, going round what blocks it. */
class MapGenerator {

	BattleScreen screen;
	Building walker;

	MapGenerator(BattleScreen screen, Building walker) {
		this.screen = screen;
		this.walker = walker;
	}

	/**
	 * The shortest route of tiles {column, row} from the first tile to the
	 * second, the first left out; an empty route when there is none.
	 */
	int[][] generate(int fromCol, int fromRow, int toCol, int toRow) {
		int cols = screen.mapCols;
		int rows = screen.mapRowCount;
		if (fromCol < 0 || fromRow < 0 || toCol < 0 || toRow < 0
				|| fromCol >= cols || fromRow >= rows || toCol >= cols || toRow >= rows) {
			return new int[0][];
		}
		// breadth-first search; from[] holds the tile each tile was reached from
		int[] from = new int[cols * rows];
		for (int i = 0; i < from.length; i++) {
			from[i] = -1;
		}
		int[] queue = new int[cols * rows];
		int start = fromRow * cols + fromCol;
		int goal = toRow * cols + toCol;
		from[start] = start;
		queue[0] = start;
		int head = 0;
		int tail = 1;
		while (head < tail && from[goal] == -1) {
			int tile = queue[head++];
			int col = tile % cols;
			int row = tile / cols;
			for (int d = 0; d < 4; d++) {
				int c = col + (d == 0 ? -1 : d == 1 ? 1 : 0);
				int r = row + (d == 2 ? -1 : d == 3 ? 1 : 0);
				if (c < 0 || r < 0 || c >= cols || r >= rows || from[r * cols + c] != -1) {
					continue;
				}
				if (screen.tryMoveStep(0, 0, c * BattleScreen.tileWidth, r * BattleScreen.tileHeight, walker) != 0) {
					continue;
				}
				from[r * cols + c] = tile;
				queue[tail++] = r * cols + c;
			}
		}
		if (from[goal] == -1) {
			return new int[0][];
		}
		int length = 0;
		for (int tile = goal; tile != start; tile = from[tile]) {
			length++;
		}
		int[][] route = new int[length][];
		for (int tile = goal; tile != start; tile = from[tile]) {
			route[--length] = new int[] {tile % cols, tile / cols};
		}
		return route;
	}
}
