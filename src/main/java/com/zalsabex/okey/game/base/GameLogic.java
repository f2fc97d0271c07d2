package com.zalsabex.okey.game.base;

import android.util.SparseArray;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey.game.model.RackData;
import com.zalsabex.okey.game.model.TileData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameLogic {

	private static final int[] SEQUENTIAL_SET_NORMAL = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 1 };
	private static final int[] SEQUENTIAL_SET_REVERSE = new int[] { 1, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };

	/**
	 * Tas degerlerine gore kucukten buyuge dogru siralar
	 */
	public static final Comparator<TileData> COMPARATOR_TILE_VALUE_ASCENDING = new Comparator<TileData>() {
		@Override
		public int compare(TileData lhs, TileData rhs) {
			return (lhs.value > rhs.value) ? 1 : ((lhs.value < rhs.value) ? -1 : 0);
		}
	};

	/**
	 * Tas degerlerine gore buyukten kucuge dogru siralar
	 */
	public static final Comparator<TileData> COMPARATOR_TILE_VALUE_DESCENDING = new Comparator<TileData>() {
		@Override
		public int compare(TileData lhs, TileData rhs) {
			return (lhs.value > rhs.value) ? -1 : ((lhs.value < rhs.value) ? 1 : 0);
		}
	};

	/**
	 * Tas renklerine gore siralar
	 */
	public static final Comparator<TileData> COMPARATOR_TILE_COLOR = new Comparator<TileData>() {
		@Override
		public int compare(TileData lhs, TileData rhs) {
			return lhs.color.compareTo(rhs.color);
		}
	};

	/**
	 * @param _sortResult
	 *            siralama sonucu
	 * @return eger oyuncu bittiyse return edilen tas atilacak tastir.
	 *         Eger oyuncunun dizimi bitirmeye yakin ayriliyorsa null doner.
	 */
	public static TileData checkFinishForResult(SortResult _sortResult) {
		// A two-tile set always blocks the finish, whatever the other tiles are.
		if (_sortResult.containsSetWithSize(2)) // cift tas varsa bu seriden
												// bitirmesi zor bu yuzden
												// bitirmis sayilmaz
			return null;

		if (_sortResult.remains.size() > 1) // birden fazla bosta kalan olduysa
		{
			// More than one leftover tile means the rack is not one discard away from finishing,
			// so there is nothing to discard yet.
			return null;
		} else if (_sortResult.remains.size() == 1) // bosta kalan varsa ve 1
													// tane ise o tasi bizim at
		{
			// This removes the tile from the caller's remains list, so calling this twice on the
			// same SortResult gives a different answer.
			return _sortResult.remains.remove(0);
		} else if (_sortResult.remains.size() == 0) // bosta kalan yoksa
		{
			if (_sortResult.getFirstSetWithMinSize(4) == null) // 4+ lu seri yok
																// dolayisiyla
																// verilecek bir
																// tas yok
			{
				return null;
			} else {
				// getFirstSetWithMinSize prefers a 4+ set that starts or ends with an okey, so
				// taking the okey from the front keeps at least three tiles behind it in the set.
				List<TileData> enoughSetForDiscard = _sortResult.getFirstSetWithMinSize(4); // 4+
																							// eleman
																							// iceren
																							// ilk
																							// seriyi
																							// al
				if (enoughSetForDiscard.get(0).isOkey) // set okeyle basliyorsa
														// okeyi at
				{
					return enoughSetForDiscard.remove(0);
				} else // degilse sondaki normal tasi at
				{
					// Trimming the last tile of a 4+ set still leaves a set of at least three
					// tiles.
					return enoughSetForDiscard.remove(enoughSetForDiscard.size() - 1);
				}
			}
		}

		return null;
	}

	public static SortResult sortRack(RackData _rackData) {
		List<TileData> tiles = Arrays.asList(_rackData.tiles);

		// oyuncunun dizimini once listeye cevir

		// En cok 3lu 4 lu seri ara buna karsi gelecek rakiplerinde d arkasinda
		// olmasini sagla
		SortResult resultOfSequentialSearch = sortBySequential(tiles, 3);
		// The leftovers of the 3+ sequential pass are searched again for pairs, and the pass with
		// more 3+ sets wins; on a tie the pass with fewer leftovers wins.
		SortResult restOfSequentialSearch = bestResult(sortBySequential(resultOfSequentialSearch.remains, 2), sortByRepetitive(resultOfSequentialSearch.remains, 2));

		SortResult sortResult1 = new SortResult(2);
		sortResult1.sets = mergeSets(resultOfSequentialSearch.sets, restOfSequentialSearch.sets);
		sortResult1.remains = restOfSequentialSearch.remains;

		// ayrica bir de en cok 3lu 4 lu tekrar ara ve rakiplerin de arkasinda
		// olmasini sagla
		SortResult resultOfRepetitiveSearch = sortByRepetitive(tiles, 3);
		SortResult restOfRepetitiveSearch = bestResult(sortBySequential(resultOfRepetitiveSearch.remains, 2), sortByRepetitive(resultOfRepetitiveSearch.remains, 2));

		SortResult sortResult2 = new SortResult(2);
		sortResult2.sets = mergeSets(resultOfRepetitiveSearch.sets, restOfRepetitiveSearch.sets);
		sortResult2.remains = restOfRepetitiveSearch.remains;

		// sort result1 ve sort result2 den hangisi daha iyiyse onunla devam et
		SortResult bestResult = bestResult(sortResult1, sortResult2);

		// toplanan sonuc uzerinde ayni islemleri birde 2li seri aramak
		// icin yap
		SortResult resultOfSequentialSearch2 = sortBySequential(bestResult.remains, 2);
		// This pass runs on the leftovers of the sequential pair search, so a tile is never
		// counted in both kinds of pair.
		SortResult resultOfRepetitiveSearch2 = sortByRepetitive(resultOfSequentialSearch2.remains, 2);

		SortResult finalResult = new SortResult(2);
		finalResult.sets = mergeSets(bestResult.sets, resultOfSequentialSearch2.sets);
		finalResult.sets = mergeSets(finalResult.sets, resultOfRepetitiveSearch2.sets);
		finalResult.remains = resultOfRepetitiveSearch2.remains;

		// finalResult dizilimini _rackData ya uygula
		// rackData yi temizle ve tas ekleyerek dizimi yaz
		_rackData.clear();

		int index = 0;

		for (int i = 0; i < finalResult.sets.size(); i++) {
			List<TileData> tempSets = finalResult.sets.get(finalResult.sets.keyAt(i));

			// Slots 0-10 are the top row and 11-21 the bottom row. A set that would cross slot 11
			// is moved down to start at 11, so no set is split across rows.
			if (index < 11 && tempSets.size() > 11 - index)
				index = 11;

			for (int j = 0; j < tempSets.size(); j++) {
				_rackData.addTile(tempSets.get(j), index);
				index++;
			}

			// One empty slot is left between sets so the finish checks can split them on null
			// gaps; at slot 11 the row break already splits them.
			if (index != 11)
				index++;
		}

		// Leftovers are written right to left from slot 21, so the largest value ends up in the
		// last slot. If there are many sets and leftovers they can land on slots the sets already
		// used.
		index = 21;
		for (int i = finalResult.remains.size() - 1; i >= 0; i--) {
			_rackData.addTile(finalResult.remains.get(i), index);
			index--;
		}

		return finalResult;
	}

	/**
	 * Only sets of three or more count; on a tie the first argument wins when the leftover counts
	 * are equal.
	 */
	public static SortResult bestResult(SortResult _sortResult1, SortResult _sortResult2) {
		int numberOfSeries1 = 0;
		for (int i = 0; i < _sortResult1.sets.size(); i++) {
			List<TileData> tempSets = _sortResult1.sets.get(_sortResult1.sets.keyAt(i));
			if (tempSets.size() > 2) {
				numberOfSeries1++;
			}
		}

		int numberOfSeries2 = 0;
		for (int i = 0; i < _sortResult2.sets.size(); i++) {
			List<TileData> tempSets = _sortResult2.sets.get(_sortResult2.sets.keyAt(i));
			if (tempSets.size() > 2) {
				numberOfSeries2++;
			}
		}

		if (numberOfSeries1 > numberOfSeries2) {
			return _sortResult1;
		} else if (numberOfSeries1 < numberOfSeries2) {
			return _sortResult2;
		} else {
			// With equal counts of real sets, fewer leftover tiles is the better result.
			return _sortResult1.remains.size() <= _sortResult2.remains.size() ? _sortResult1 : _sortResult2;
		}

	}

	/**
	 * The result is keyed 0..n-1 by descending set size. Equal sizes keep their merged order,
	 * because the scan only moves maxIndex on a strictly larger set. The lists themselves are
	 * shared, not copied.
	 */
	public static SparseArray<List<TileData>> mergeSets(SparseArray<List<TileData>> _sets1, SparseArray<List<TileData>> _sets2) {
		SparseArray<List<TileData>> allSets = new SparseArray<List<TileData>>();

		int index = 0;
		for (int i = 0; i < _sets1.size(); i++) {
			allSets.put(index, _sets1.get(_sets1.keyAt(i)));
			index++;
		}

		for (int i = 0; i < _sets2.size(); i++) {
			allSets.put(index, _sets2.get(_sets2.keyAt(i)));
			index++;
		}

		// allSets yapiyi hepsini buyukten kucuge sirala
		SparseArray<List<TileData>> sortedSets = new SparseArray<List<TileData>>();
		index = 0;

		int arraySize = allSets.size();
		for (int i = 0; i < arraySize; i++) {
			int maxIndex = 0;
			for (int j = 0; j < allSets.size(); j++) {
				List<TileData> maxSets = allSets.get(allSets.keyAt(maxIndex));
				List<TileData> currentSets = allSets.get(allSets.keyAt(j));
				if (currentSets.size() > maxSets.size()) {
					maxIndex = j;
				}
			}

			List<TileData> maxSets = allSets.get(allSets.keyAt(maxIndex));
			sortedSets.put(index, maxSets);
			index++;
			// removeAt shifts the later indices, so each round rescans the shrunk array; this is a
			// quadratic selection sort, which is fine for a rack of at most 22 tiles.
			allSets.removeAt(maxIndex);
		}

		allSets.clear();

		return sortedSets;

	}

	public static SortResult sortBySequential(List<TileData> _tiles, int _minSetSize) {
		List<TileData> normalTiles = new ArrayList<TileData>();
		List<TileData> okeys = new ArrayList<TileData>();
		List<TileData> remains = new ArrayList<TileData>();

		for (TileData tile : _tiles) {
			if (tile != null) {
				if (tile.isOkey)
					okeys.add(tile);
				else
					normalTiles.add(tile);
				remains.add(tile);
			}
		}

		// normaller uzerinden bir sirala
		Collections.sort(normalTiles, COMPARATOR_TILE_VALUE_ASCENDING);
		// Collections.sort is stable, so sorting by value and then by color gives color groups
		// that stay in ascending value order inside each group.
		Collections.sort(normalTiles, COMPARATOR_TILE_COLOR);

		SparseArray<List<TileData>> sortedSets = new SparseArray<List<TileData>>();
		List<TileData> sets = new ArrayList<TileData>();

		// seri set bulmaya basla
		for (int i = 0; i < normalTiles.size() - 1; i++) {
			TileData currentTile = normalTiles.get(i);
			TileData nextTile = normalTiles.get(i + 1);

			if (currentTile.color.equalsIgnoreCase(nextTile.color)) // renkler
																	// ayniysa
			{
				// A same-value duplicate in a color fails both the +1 and +2 tests and closes the
				// run, so doubles split runs here.
				if (currentTile.value + 1 == nextTile.value) // birbirini uyumlu
																// takip ediyorsa
				{
					sets.add(currentTile);
					if (i == normalTiles.size() - 2) {
						sets.add(nextTile);
						sortedSets.put(i, sets);
					}
				} else if (currentTile.value + 2 == nextTile.value) // 2 adim
																	// atlandiysa
																	// ortaya
																	// okey
																	// ekler
				{
					// An okey fills a single one-value gap, for example 4 and 6 of one color
					// become 4, okey, 6. Okeys are used in the order they were found, until none
					// are left.
					if (okeys.size() > 0) {
						sets.add(currentTile);
						sets.add(okeys.remove(0));
						if (i == normalTiles.size() - 2) {
							sets.add(nextTile);
							sortedSets.put(i, sets);
						}
					} else // okeyi yoksa 2 li seri tamamlanmistir
					{
						// Without an okey the gap closes the run at the current tile; the next
						// tile starts a new one.
						sets.add(currentTile);
						sortedSets.put(i, sets);
						sets = new ArrayList<TileData>();
						if (i == normalTiles.size() - 2) {
							sets.add(nextTile);
							sortedSets.put(i + 1, sets);
						}
					}
				} else // seri bitmis
				{
					sets.add(currentTile);
					sortedSets.put(i, sets);
					sets = new ArrayList<TileData>();
					if (i == normalTiles.size() - 2) {
						sets.add(nextTile);
						sortedSets.put(i + 1, sets);
					}
				}
			} else // renkler degisiyorsa
			{
				sets.add(currentTile);
				sortedSets.put(i, sets);
				sets = new ArrayList<TileData>();
				if (i == normalTiles.size() - 2) {
					sets.add(nextTile);
					sortedSets.put(i + 1, sets);
				}
			}
		}

		// seri 13 de sonlandiysa ve 1 den baslayan bir seri varsa
		// eklestir
		for (int i = 0; i < sortedSets.size(); i++) {
			List<TileData> set = sortedSets.get(sortedSets.keyAt(i));
			if (set.size() > 0 && set.get(set.size() - 1).value == 13) {
				for (int j = 0; j < sortedSets.size(); j++) {
					List<TileData> set2 = sortedSets.get(sortedSets.keyAt(j));
					if (!set.equals(set2) && set2.size() > 0 && set2.size() < 3) {
						if (set.size() > 1 && (set2.get(0).value == 1) && set2.get(0).color.equalsIgnoreCase(set.get(set.size() - 1).color)) {
							set.add(set2.remove(0));
							break;
						} else if (set.size() == 1 && set2.size() == 1 && set2.get(0).value == 1 && set2.get(0).color.equalsIgnoreCase(set.get(set.size() - 1).color)) {
							set.add(set2.remove(0));
							break;
						}
					}
				}
			}
		}

		if (okeys.size() > 0) {
			// okey varken 2 li seri tamamla
			for (int i = 0; i < sortedSets.size(); i++) {
				List<TileData> set = sortedSets.get(sortedSets.keyAt(i));
				if (set.size() == 2 && okeys.size() > 0) {
					// A spare okey extends the run at the end, or at the front when the run ends
					// in a wrapped 1, since nothing can follow the 1.
					if (set.get(set.size() - 1).value != 1) {
						set.add(okeys.remove(0));
					} else {
						set.add(0, okeys.remove(0));
					}
				}
			}

			// okey varken bosta kalan okeyleri serilere ekle
			for (int i = 0; i < sortedSets.size(); i++) {
				List<TileData> set = sortedSets.get(sortedSets.keyAt(i));
				if (set.size() > 2 && okeys.size() > 0) {
					if (set.get(set.size() - 1).value != 1) {
						set.add(okeys.remove(0));
					} else {
						set.add(0, okeys.remove(0));
					}
				}
			}
		}

		SortResult sortResult = new SortResult(_minSetSize);
		for (int i = 0; i < sortedSets.size(); i++) {
			List<TileData> set = sortedSets.get(sortedSets.keyAt(i));
			// Sets below the minimum are dropped here, and their tiles stay in remains.
			if (set.size() >= _minSetSize) {
				sortResult.sets.put(i, set);
			}
		}

		for (int i = 0; i < sortResult.sets.size(); i++) {
			List<TileData> _list = sortResult.sets.get(sortResult.sets.keyAt(i));
			for (TileData tile : _list) {
				// remains started with every non-null tile, including okeys, so an unused okey
				// stays a leftover.
				remains.remove(tile);
			}
		}

		// remains listesinin icini boyuta gore sirala
		Collections.sort(remains, COMPARATOR_TILE_VALUE_ASCENDING);
		sortResult.remains = remains;

		return sortResult;
	}

	public static SortResult sortByRepetitive(List<TileData> _tiles, int _minSetSize) {
		List<TileData> normalTiles = new ArrayList<TileData>();
		List<TileData> okeys = new ArrayList<TileData>();
		List<TileData> remains = new ArrayList<TileData>();

		for (TileData tile : _tiles) {
			if (tile != null) {
				if (tile.isOkey)
					okeys.add(tile);
				else
					normalTiles.add(tile);
				remains.add(tile);
			}
		}

		// once renklere gore sirala sonra numara degerlerine gore sirala
		Collections.sort(normalTiles, COMPARATOR_TILE_COLOR);
		// Sorting by color and then by value gives equal values grouped together, with their
		// colors in order, so identical tiles end up next to each other.
		Collections.sort(normalTiles, COMPARATOR_TILE_VALUE_ASCENDING);

		// cift varsa cifti listten dusur. Cunku set olusturmada sikinti cikiyor
		List<TileData> doubles = new ArrayList<TileData>();
		for (int i = 0; i < normalTiles.size() - 1; i++) {
			TileData currentTile = normalTiles.get(i);
			TileData nextTile = normalTiles.get(i + 1);

			// Only one copy of each identical pair is pulled out before grouping, since a group
			// cannot hold one color twice. The pulled copy goes back into remains.
			if (currentTile.isEqual(nextTile)) {
				doubles.add(currentTile);
			}
		}

		for (TileData tempTile : doubles) {
			normalTiles.remove(tempTile);
		}

		SparseArray<List<TileData>> sortedSets = new SparseArray<List<TileData>>();
		List<TileData> sets = new ArrayList<TileData>();

		// tekrarli set bulmaya basla
		for (int i = 0; i < normalTiles.size() - 1; i++) {
			TileData currentTile = normalTiles.get(i);
			TileData nextTile = normalTiles.get(i + 1);

			if (currentTile.value == nextTile.value) {
				sets.add(currentTile);
				if (i == normalTiles.size() - 2) {
					sets.add(nextTile);
					sortedSets.put(i, sets);
				}
			} else {
				sets.add(currentTile);
				sortedSets.put(i, sets);
				sets = new ArrayList<TileData>();
				if (i == normalTiles.size() - 2) {
					sets.add(nextTile);
					sortedSets.put(i + 1, sets);
				}
			}
		}

		if (okeys.size() > 0) {
			// okey varken 2 li seri tamamla
			for (int i = 0; i < sortedSets.size(); i++) {
				List<TileData> set = sortedSets.get(sortedSets.keyAt(i));
				if (set.size() == 2 && okeys.size() > 0) {
					// Okeys first turn pairs into groups of three, and only then lift groups of
					// three to four, so a group never grows past four.
					set.add(okeys.remove(0));
				}
			}

			// okey varken bosta kalan 3 lu serilere 4. tas olarak okey ekle
			for (int i = 0; i < sortedSets.size(); i++) {
				List<TileData> set = sortedSets.get(sortedSets.keyAt(i));
				if (set.size() == 3 && okeys.size() > 0) {
					set.add(okeys.remove(0));
				}
			}
		}

		SortResult sortResult = new SortResult(_minSetSize);
		for (int i = 0; i < sortedSets.size(); i++) {
			List<TileData> set = sortedSets.get(sortedSets.keyAt(i));
			if (set.size() >= _minSetSize) {
				sortResult.sets.put(i, set);
			}
		}

		for (int i = 0; i < sortResult.sets.size(); i++) {
			List<TileData> _list = sortResult.sets.get(sortResult.sets.keyAt(i));
			for (TileData tile : _list) {
				remains.remove(tile);
			}
		}

		// remains listesinin icini boyuta gore sirala
		Collections.sort(remains, COMPARATOR_TILE_VALUE_ASCENDING);
		sortResult.remains = remains;

		return sortResult;
	}

	/**
	 * okey ve joker haricinde ayri renk var mi diye check et ayrica 1. eleman haricinde
	 * digerleri bir oncekinin degeri +1 i mi yoksa =13 degerinin +1 ine yani
	 * 1 dehgerinde mi diye de bak
	 */
	private static boolean isValidSequentialSet(List<TileData> _set) {

		int size = _set.size();
		// A run has between 3 and 14 tiles; 14 is the 1..13,1 wrap.
		if (size < 3 || size > 14)
			return false;

		List<TileData> temp = new ArrayList<TileData>();
		for (TileData tempTile : _set) {
			if (tempTile.isOkey == false) {
				temp.add(tempTile);
			}
		}

		// This throws if the set is made only of okeys.
		TileData comparisonTile = temp.get(0);

		for (int i = 1; i < temp.size(); i++) {
			if (comparisonTile.color.equalsIgnoreCase(temp.get(i).color) == false)
				return false;
		}

		// yukariya dogru giden seri mi diye control et
		int counter = SEQUENTIAL_SET_NORMAL.length - size;

		for (int i = 0; i <= counter; i++) {
			int startIndex = i;
			int matchCount = 0;
			for (int j = 0; j < _set.size(); j++) {
				TileData _tile = _set.get(j);
				int numberToControlWith = SEQUENTIAL_SET_NORMAL[startIndex];
				if (_tile.isOkey || _tile.value == numberToControlWith) {
					matchCount++;
				}

				startIndex++;
			}

			if (matchCount == size) {
				return true;
			}
		}

		// asagiya dogru giden seri mi diye control et
		for (int i = 0; i <= counter; i++) {
			int startIndex = i;
			int matchCount = 0;
			for (int j = 0; j < _set.size(); j++) {
				TileData _tile = _set.get(j);
				int numberToControlWith = SEQUENTIAL_SET_REVERSE[startIndex];
				if (_tile.isOkey || _tile.value == numberToControlWith) {
					matchCount++;
				}

				startIndex++;
			}

			if (matchCount == size) {
				return true;
			}
		}

		return false;
	}

	/**
	 * okey ve joker haricinde tetrarli eleman var mi diye bak digerleri hep bir
	 * ayni degere sahip mi diye de bak
	 */
	private static boolean isValidRepetitiveSet(List<TileData> _set) {

		// A group has three or four tiles of one value, with no color repeated.
		if (_set.size() < 3 || _set.size() > 4)
			return false;

		List<TileData> temp = new ArrayList<TileData>();
		for (TileData tempTile : _set) {
			if (tempTile.isOkey == false) {
				temp.add(tempTile);
			}
		}

		// renklere gore sirala
		Collections.sort(temp, new Comparator<TileData>() {
			@Override
			public int compare(TileData lhs, TileData rhs) {
				return lhs.color.compareTo(rhs.color);
			}
		});

		// burada eger ayni renk tekrar ediyorsa kesin bu tekrarli seri degildir
		for (int i = 0; i < temp.size() - 1; i++) {
			TileData tempTile1 = temp.get(i);
			TileData tempTile2 = temp.get(i + 1);
			if (tempTile1.color.equalsIgnoreCase(tempTile2.color))
				return false;
			// After sorting by color, checking each neighbour pair for a different color and the
			// same value covers all the tiles.
			if (tempTile1.value != tempTile2.value) // okey ve jolji haric
													// degerler hep aynidir.
				return false;
		}

		return true;
	}

	/**
	 * okey ve joker haricindeki 2 tasin degerleri ayni mi diye bak
	 */
	private static boolean isValidDoubleSet(List<TileData> _set) {
		if (_set.size() != 2)
			return false;

		// An okey pairs with any tile.
		if (_set.get(0).isOkey || _set.get(1).isOkey) {
			return true;
		} else {
			if (_set.get(0).isEqual(_set.get(1)))
				return true;
			else
				return false;
		}
	}

	private static boolean isValidSequentialSetModify(List<TileData> _set) {
		List<TileData> temp = new ArrayList<TileData>();
		for (TileData tempTile : _set) {
			temp.add(tempTile);
		}

		// bu sekilde butun tasindan bir diziye ayir sonra sorted sequential e
		// at bir elemani gruplar biciminde normal seri olusturabiliyor mu bak
		// eger bir elemani gruplarsin ile olusturabiliyorsa o gruplar ayri ayri
		// sequential gecerli grup biciminde mi onu ise kontrol et

		SortResult sortResult = sortBySequential(_set, _set.size());
		if (sortResult.remains.isEmpty() && sortResult.sets.size() == 1) {
			return isValidSequentialSet(sortResult.sets.get(sortResult.sets.keyAt(0)));
		} else {
			return false;
		}
	}

	public static List<TileData> checkFinishNormalForUser(TileData[] _tileList, TileData _lastDrewTile) {
		List<TileData> badEndSets = new ArrayList<TileData>();
		// The rack has 22 slots and is read as two rows, 0-10 and 11-21. The last drawn tile is
		// removed first, so the check is made on the hand after it is discarded.
		TileData[] temp = new TileData[22];
		for (int i = 0; i < 22; i++) {
			if (_tileList[i] != null) {
				if (_tileList[i].equals(_lastDrewTile)) {
					temp[i] = null;
				} else {
					temp[i] = _tileList[i];
				}
			} else {
				temp[i] = _tileList[i];
			}
		}

		List<TileData> set = new ArrayList<TileData>();
		for (int i = 0; i < 22; i++) {
			if (temp[i] != null) {
				set.add(temp[i]);
			}

			// Runs of tiles between empty slots are checked as one set each, and the end of the
			// rack also closes a set.
			if (temp[i] == null || i == 21) {
				// burada set uygun mu degilmi diye bak
				if (set.size() > 0) {
					if (isValidSequentialSet(set) || isValidRepetitiveSet(set) || isValidSequentialSetModify(set)) {
						// hiclik yapmasina gerek yok
					} else {
						for (TileData tile : set) {
							badEndSets.add(tile);
						}
					}
				}

				set.clear();
			}
		}

		// The hand passes on the first pass if it returns an empty list. Otherwise the check is
		// repeated with slot 10 also closing a set, so a set may not run on from the top row into
		// the bottom row.
		if (!badEndSets.isEmpty()) {
			badEndSets.clear();
		} else {
			return badEndSets;
		}

		// bir de ust ve alt siralari ayirarak yapalim
		set.clear();
		for (int i = 0; i < 22; i++) {
			if (temp[i] != null) {
				set.add(temp[i]);
			}

			if (temp[i] == null || i == 21 || i == 10) {
				// burada set uygun mu degilmi diye bak
				if (set.size() > 0) {
					if (isValidSequentialSet(set) || isValidRepetitiveSet(set) || isValidSequentialSetModify(set)) {
						// hiclik yapmasina gerek yok
					} else {
						for (TileData tile : set) {
							badEndSets.add(tile);
						}
					}
				}

				set.clear();
			}
		}

		return badEndSets;
	}

	public static List<TileData> checkFinishCiftForUser(TileData[] _tileList, TileData _lastDrewTile) {

		List<TileData> badEndSets = new ArrayList<TileData>();
		TileData[] temp = new TileData[22];
		for (int i = 0; i < 22; i++) {
			if (_tileList[i] != null) {
				if (_tileList[i].equals(_lastDrewTile)) {
					temp[i] = null;
				} else {
					temp[i] = _tileList[i];
				}
			} else {
				temp[i] = _tileList[i];
			}
		}

		List<TileData> set = new ArrayList<TileData>();
		for (int i = 0; i < 22; i++) {
			if (temp[i] != null) {
				set.add(temp[i]);
			}

			// In the pairs hand a set is also closed every time it reaches two tiles, so adjacent
			// pairs need no gap between them.
			if (temp[i] == null || i == 21 || set.size() == 2) {
				if (set.size() > 0) {
					if (isValidDoubleSet(set)) {
						// nothing to do
					} else {
						for (TileData tile : set) {
							badEndSets.add(tile);
						}
					}
				}

				set.clear();
			}
		}

		if (!badEndSets.isEmpty()) {
			badEndSets.clear();
		} else {
			return badEndSets;
		}

		// bir de ust ve alt siralari ayirarak yapalim
		set.clear();
		for (int i = 0; i < 22; i++) {
			if (temp[i] != null) {
				set.add(temp[i]);
			}

			if (temp[i] == null || i == 21 || i == 10 || set.size() == 2) {
				if (set.size() > 0) {
					if (isValidDoubleSet(set)) {
						// nothing to do
					} else {
						for (TileData tile : set) {
							badEndSets.add(tile);
						}
					}
				}

				set.clear();
			}
		}

		return badEndSets;
	}

	/**
	 * The sets are keyed by SparseArray keys, and their order, not their key values, is what
	 * counts. remains holds the tiles that belong to no kept set.
	 */
	public static class SortResult {
		public SparseArray<List<TileData>> sets = new SparseArray<List<TileData>>();
		public List<TileData> remains = new ArrayList<TileData>();

		public int minSetSize = 0;

		public SortResult() {

		}

		public SortResult(int _minSetSize) {
			this();

			minSetSize = _minSetSize;
		}

		public List<TileData> getFirstSetWithMinSize(int _size) {
			List<TileData> returnSet = null;
			for (int i = 0; i < sets.size(); i++) {
				List<TileData> temp = sets.get(sets.keyAt(i));
				if (temp.size() >= _size) {
					returnSet = temp;
					break;
				}
			}

			for (int i = 0; i < sets.size(); i++) {
				List<TileData> temp = sets.get(sets.keyAt(i));

				// A set with an okey at either end overrides the first match, so a discard can
				// take the okey off without breaking the run.
				if (temp.size() >= _size && (temp.get(0).isOkey || temp.get(temp.size() - 1).isOkey)) {
					returnSet = temp;
					break;
				}
			}

			return returnSet;
		}

		public List<TileData> getLastSetWithMinSize(int _size) {
			List<TileData> returnSet = null;
			for (int i = sets.size() - 1; i >= 0; i--) {
				List<TileData> temp = sets.get(sets.keyAt(i));
				if (temp.size() >= _size) {
					returnSet = temp;
					break;
				}
			}

			for (int i = sets.size() - 1; i >= 0; i--) {
				List<TileData> temp = sets.get(sets.keyAt(i));
				if (temp.size() >= _size && (temp.get(0).isOkey || temp.get(temp.size() - 1).isOkey)) {
					returnSet = temp;
					break;
				}
			}

			return returnSet;
		}

		public TileData getATileToMove(List<TileData> checkedSet, TileData firstDrewTile) {
			TileData _tileToMove = null;

			if (remains.size() > 0) {
				// siniflandirmanin bir ise yariyor olmasi icin prioritye gore
				// davranalim. ornegin basta sarkiyan taslar

				if (checkedSet != null) {
					// A leftover that matches a tile of checkedSet is given first.
					for (TileData remainTile : remains) {
						for (TileData tempTile : checkedSet) {
							if (remainTile.isEqual(tempTile)) {
								return remainTile;
							}
						}
					}
				}

				if (firstDrewTile == null)
					return remains.get(MathUtils.random(0, remains.size() - 1));

				for (TileData remainTile : remains) {
					// The tile just drawn is not handed back while another leftover is there.
					if (!firstDrewTile.isEqual(remainTile)) {
						return remainTile;
					}
				}
			}

			// bosta verilecek uygun tas yoksa serilerin sonundan
			// bir tas rakibine ver
			for (int i = sets.size() - 1; i >= 0; i--) {
				for (TileData tempTile : sets.get(sets.keyAt(i))) {
					if (tempTile.isOkey == false) {
						if (firstDrewTile == null) {
							_tileToMove = tempTile;
							break;
						} else {
							if (!tempTile.isEqual(firstDrewTile)) {
								_tileToMove = tempTile;
								break;
							}
						}
					}
				}

				if (_tileToMove != null)
					break;
			}

			return _tileToMove;
		}

		public boolean containsSetWithSize(int _size) {
			for (int i = 0; i < sets.size(); i++) {
				List<TileData> temp = sets.get(sets.keyAt(i));
				if (temp.size() == _size) {
					return true;
				}
			}

			return false;
		}

		public int numOfSet(int _size) {
			int num = 0;
			for (int i = 0; i < sets.size(); i++) {
				List<TileData> temp = sets.get(sets.keyAt(i));
				if (temp.size() == _size) {
					num++;
				}
			}

			return num;
		}

		public void clear() {
			sets.clear();
			remains.clear();
		}
	}
}
