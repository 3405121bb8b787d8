/*
 * A single static two-dimensional short array of cells, shared across the package.
 */
package unnamed;

class GridData {
   static short[][] cells;
}
