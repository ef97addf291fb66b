/* Shared by the JNI libraries: reading the rows of an ARFF file, bit sets, and the enumeration of
 * closed patterns by row sets (CARPENTER). */
#ifndef COMMON_H
#define COMMON_H

#include <jni.h>

typedef unsigned long long word;
#define WB 64
#define NW(n) (((n) + WB - 1) / WB)
#define HAS(s, i) (((s)[(i) / WB] >> ((i) % WB)) & 1)
#define ADD(s, i) ((s)[(i) / WB] |= 1ULL << ((i) % WB))
#define DEL(s, i) ((s)[(i) / WB] &= ~(1ULL << ((i) % WB)))

/* The data rows of an ARFF file: rows x cols values, NAN where missing or not a number; cls[r] is
 * the position of row r's last value in the last attribute's declared list {...}, or -1. */
typedef struct {
	int rows, cols;
	double *v;
	int *cls;
} Data;

/* Reads at most maxRows rows (all when maxRows < 0); 0 on success. */
int read_arff(const char *path, int maxRows, Data *d);
void free_data(Data *d);

/* Each of the first nrows rows as a set of items over maxItem bits (NW(maxItem) words a row):
 * the values of its first ncols attributes, truncated, in [0, maxItem); missing values skipped. */
word *row_items(const Data *d, int nrows, int ncols, int maxItem);

int is_subset(const word *a, const word *b, int nw);
int count_bits(const word *s, int nw);

/* Calls emit once for every closed pattern of the nrows item sets (nw words each) held by at
 * least minsup rows: the pattern's items, its rows (NW(nrows) words) and their number. */
typedef void (*emit_fn)(const word *items, const word *rows, int support, void *ctx);
void closed_patterns(const word *items, int nrows, int nw, int minsup, emit_fn emit, void *ctx);

/* Java string arguments, and an IOException naming a file that could not be read or written. */
char *jstr(JNIEnv *env, jstring s);
void throw_io(JNIEnv *env, const char *what, const char *path);

#endif
