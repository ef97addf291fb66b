/* Shared by the JNI libraries: see common.h. */
#include "common.h"

#include <ctype.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Trims blanks and one pair of quotes in place. */
static char *trim(char *s)
{
	char *e;
	while (isspace((unsigned char) *s))
		s++;
	e = s + strlen(s);
	while (e > s && isspace((unsigned char) e[-1]))
		*--e = 0;
	if (e - s >= 2 && (*s == '\'' || *s == '"') && e[-1] == *s) {
		*--e = 0;
		s++;
	}
	return s;
}

/* Position of value in the comma separated list, or -1. */
static int position(const char *list, const char *value)
{
	char *copy = strdup(list), *tok, *save = NULL;
	int i = 0, found = -1;
	for (tok = strtok_r(copy, ",", &save); tok; tok = strtok_r(NULL, ",", &save), i++)
		if (strcmp(trim(tok), value) == 0) {
			found = i;
			break;
		}
	free(copy);
	return found;
}

int read_arff(const char *path, int maxRows, Data *d)
{
	FILE *f = fopen(path, "r");
	char *line = NULL, *list = NULL, *s, *tok, *save;
	size_t cap = 0;
	int inData = 0, room = 0, c;

	memset(d, 0, sizeof *d);
	if (!f)
		return -1;
	while (getline(&line, &cap, f) > 0 && (maxRows < 0 || d->rows < maxRows)) {
		s = trim(line);
		if (!*s || *s == '%')
			continue;
		if (!inData) {
			if (strncasecmp(s, "@attribute", 10) == 0) {
				char *open = strchr(s, '{'), *close = strrchr(s, '}');
				d->cols++;
				free(list);
				list = open && close > open ? strndup(open + 1, close - open - 1) : NULL;
			} else if (strncasecmp(s, "@data", 5) == 0)
				inData = 1;
			continue;
		}
		if (d->rows == room) {
			room = room ? 2 * room : 64;
			d->v = realloc(d->v, (size_t) room * d->cols * sizeof(double));
			d->cls = realloc(d->cls, room * sizeof(int));
		}
		double *row = d->v + (size_t) d->rows * d->cols;
		save = NULL;
		tok = strtok_r(s, ",", &save);
		for (c = 0; c < d->cols; c++) {
			char *val = tok ? trim(tok) : "?", *end;
			row[c] = strtod(val, &end);
			if (end == val || *end)
				row[c] = NAN;
			if (c == d->cols - 1)
				d->cls[d->rows] = list ? position(list, val) : -1;
			if (tok)
				tok = strtok_r(NULL, ",", &save);
		}
		d->rows++;
	}
	free(line);
	free(list);
	fclose(f);
	return 0;
}

void free_data(Data *d)
{
	free(d->v);
	free(d->cls);
}

word *row_items(const Data *d, int nrows, int ncols, int maxItem)
{
	int nw = NW(maxItem), r, c;
	word *items = calloc((size_t) nrows * nw + 1, sizeof(word));
	for (r = 0; r < nrows && r < d->rows; r++)
		for (c = 0; c < ncols; c++) {
			double x = d->v[(size_t) r * d->cols + c];
			if (!isnan(x) && x >= 0 && x < maxItem)
				ADD(items + (size_t) r * nw, (int) x);
		}
	return items;
}

int is_subset(const word *a, const word *b, int nw)
{
	while (nw--)
		if (a[nw] & ~b[nw])
			return 0;
	return 1;
}

int count_bits(const word *s, int nw)
{
	int n = 0;
	while (nw--)
		n += __builtin_popcountll(s[nw]);
	return n;
}

typedef struct {
	const word *items;
	int nrows, nw, rw, minsup;
	word *sets; /* per depth: an item set of nw words, then a row set of rw words */
	emit_fn emit;
	void *ctx;
} Enum;

/* Extends the row set X (item set I, the intersection of its rows) by each row r after last. */
static void extend(Enum *e, const word *I, const word *X, int last, int depth)
{
	word *I2 = e->sets + (size_t) depth * (e->nw + e->rw), *X2 = I2 + e->nw;
	int r, s, i, bound;

	for (r = last + 1; r < e->nrows; r++) {
		const word *row = e->items + (size_t) r * e->nw;
		if (HAS(X, r))
			continue;
		int empty = 1, earlier = 0;
		for (i = 0; i < e->nw; i++)
			if ((I2[i] = I ? I[i] & row[i] : row[i]))
				empty = 0;
		if (empty)
			continue;
		/* The closure: every row holding I2. One before r outside X means another branch has it. */
		memcpy(X2, X, e->rw * sizeof(word));
		ADD(X2, r);
		bound = 0;
		for (s = 0; s < e->nrows; s++) {
			const word *other = e->items + (size_t) s * e->nw;
			if (HAS(X2, s))
				continue;
			if (is_subset(I2, other, e->nw)) {
				if (s < r)
					earlier = 1;
				ADD(X2, s);
			} else if (s > r)
				for (i = 0; i < e->nw; i++)
					if (I2[i] & other[i]) {
						bound++;
						break;
					}
		}
		if (earlier)
			continue;
		int support = count_bits(X2, e->rw);
		if (support + bound < e->minsup)
			continue;
		if (support >= e->minsup)
			e->emit(I2, X2, support, e->ctx);
		extend(e, I2, X2, r, depth + 1);
	}
}

void closed_patterns(const word *items, int nrows, int nw, int minsup, emit_fn emit, void *ctx)
{
	Enum e = { items, nrows, nw, NW(nrows), minsup, NULL, emit, ctx };
	word *none = calloc(e.rw + 1, sizeof(word));
	e.sets = calloc((size_t) (nrows + 1) * (nw + e.rw), sizeof(word));
	extend(&e, NULL, none, -1, 0);
	free(e.sets);
	free(none);
}

char *jstr(JNIEnv *env, jstring s)
{
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	return copy;
}

void throw_io(JNIEnv *env, const char *what, const char *path)
{
	char msg[4096];
	snprintf(msg, sizeof msg, "%s %s", what, path);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
}
