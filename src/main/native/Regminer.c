/* libRegminer: shifting-and-scaling reg-clusters of a genes x conditions matrix. */
#include "common.h"
#include "clusterers_RegClusterer.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int *chain, k;
	word *p, *n; /* p- and n-members, NW(genes) words each */
} Cluster;

typedef struct {
	int gene, neg;
	double h;
} Member;

static struct {
	const double *v;
	double *threshold; /* regulationThreshold times each gene's range */
	int genes, conds, cols, gw, minGenes, minConds;
	double coherence;
	Cluster *found;
	int n, room;
} m;

static int numberOfClusters = 0;

#define D(g, c) m.v[(size_t) (g) * m.cols + (c)]

static int regulated(const Member *x, int a, int b)
{
	double step = D(x->gene, b) - D(x->gene, a);
	return x->neg ? -step > m.threshold[x->gene] : step > m.threshold[x->gene];
}

static int by_h(const void *a, const void *b)
{
	double x = ((const Member *) a)->h, y = ((const Member *) b)->h;
	return x < y ? -1 : x > y;
}

static int same(const Cluster *a, const Cluster *b)
{
	return a->k == b->k && !memcmp(a->chain, b->chain, a->k * sizeof(int))
			&& !memcmp(a->p, b->p, m.gw * sizeof(word)) && !memcmp(a->n, b->n, m.gw * sizeof(word));
}

/* Keeps the cluster read the way with at least as many p- as n-members (a tie: the way whose
 * first condition is smaller), once. */
static void add_candidate(const int *chain, int k, const Member *members, int size)
{
	Cluster c = { malloc(k * sizeof(int)), k, calloc(m.gw, sizeof(word)), calloc(m.gw, sizeof(word)) };
	int i, neg = 0;
	for (i = 0; i < size; i++)
		neg += members[i].neg;
	int reverse = size - neg < neg || (size - neg == neg && chain[0] > chain[k - 1]);
	for (i = 0; i < k; i++)
		c.chain[i] = chain[reverse ? k - 1 - i : i];
	for (i = 0; i < size; i++)
		ADD(members[i].neg != reverse ? c.n : c.p, members[i].gene);
	for (i = 0; i < m.n && !same(&m.found[i], &c); i++)
		;
	if (i < m.n) {
		free(c.chain);
		free(c.p);
		free(c.n);
		return;
	}
	if (m.n == m.room) {
		m.room = m.room ? 2 * m.room : 64;
		m.found = realloc(m.found, m.room * sizeof(Cluster));
	}
	m.found[m.n++] = c;
}

/* Extends the chain by each condition not in it, keeping the members whose new step goes their
 * way; from the third condition on, each maximal window of members whose H differ by at most
 * the coherence threshold is a branch. */
static void mine(int *chain, int k, const Member *members, int size)
{
	Member *kept = malloc((2 * m.genes + 1) * sizeof(Member));
	int c, i, s, e, last = -1, all = 0;

	for (c = 0; c < m.conds; c++) {
		for (i = 0; i < k && chain[i] != c; i++)
			;
		if (i < k)
			continue;
		int n = 0;
		for (i = 0; i < size; i++) {
			kept[n] = members[i];
			if (regulated(&kept[n], chain[k - 1], c)) {
				kept[n].h = (D(kept[n].gene, c) - D(kept[n].gene, chain[k - 1]))
						/ (k == 1 ? 1 : D(kept[n].gene, chain[1]) - D(kept[n].gene, chain[0]));
				n++;
			}
		}
		chain[k] = c;
		if (k == 1) {
			if (n >= m.minGenes)
				mine(chain, k + 1, kept, n);
			continue;
		}
		qsort(kept, n, sizeof(Member), by_h);
		for (s = 0, last = -1; s < n; s++) {
			for (e = s; e + 1 < n && kept[e + 1].h - kept[s].h <= m.coherence; e++)
				;
			if (e > last && e - s + 1 >= m.minGenes) {
				all |= e - s + 1 == size;
				mine(chain, k + 1, kept + s, e - s + 1);
			}
			last = e;
		}
	}
	if (k >= 2 && k >= m.minConds && !all)
		add_candidate(chain, k, members, size);
	free(kept);
}

/* x's chain is a subsequence of y's, forwards or backwards, with its members among y's (p and n
 * swapped when backwards). */
static int contains(const Cluster *y, const Cluster *x)
{
	for (int back = 0; back < 2; back++) {
		int i = 0, j;
		for (j = 0; j < y->k && i < x->k; j++)
			if (y->chain[j] == x->chain[back ? x->k - 1 - i : i])
				i++;
		if (i == x->k && is_subset(x->p, back ? y->n : y->p, m.gw)
				&& is_subset(x->n, back ? y->p : y->n, m.gw))
			return 1;
	}
	return 0;
}

static void write_cluster(FILE *out, const Cluster *c)
{
	int i;
	for (i = 0; i < c->k; i++)
		fprintf(out, "%d ", c->chain[i]);
	fprintf(out, "(%d:%d):", count_bits(c->p, m.gw), count_bits(c->n, m.gw));
	for (i = 0; i < m.genes; i++)
		if (HAS(c->p, i))
			fprintf(out, " %d", i);
	fprintf(out, " ;");
	for (i = 0; i < m.genes; i++)
		if (HAS(c->n, i))
			fprintf(out, " %d", i);
	fputc('\n', out);
}

JNIEXPORT void JNICALL Java_clusterers_RegClusterer_getRegCluster(JNIEnv *env, jobject self,
		jstring dataFileName, jint numGenes, jint numConditions, jdouble regulationThreshold,
		jint MinGenes, jint MinConditions, jdouble coherenceThreshold, jstring resultFile)
{
	char *path = jstr(env, dataFileName), *resultPath = jstr(env, resultFile);
	Data d;
	FILE *out;
	int g, c, i, j;

	numberOfClusters = 0;
	if (read_arff(path, numGenes, &d) != 0)
		throw_io(env, "cannot read", path);
	else if (!(out = fopen(resultPath, "w")))
		throw_io(env, "cannot write", resultPath);
	else {
		memset(&m, 0, sizeof m);
		m.v = d.v;
		m.cols = d.cols;
		m.genes = d.rows;
		m.conds = numConditions < d.cols ? numConditions : d.cols;
		m.gw = NW(m.genes);
		m.minGenes = MinGenes;
		m.minConds = MinConditions;
		m.coherence = coherenceThreshold;
		m.threshold = malloc((m.genes + 1) * sizeof(double));
		Member *members = malloc((2 * m.genes + 1) * sizeof(Member));
		for (g = 0; g < m.genes; g++) {
			double lo = INFINITY, hi = -INFINITY;
			for (c = 0; c < m.conds; c++)
				if (!isnan(D(g, c))) {
					lo = fmin(lo, D(g, c));
					hi = fmax(hi, D(g, c));
				}
			m.threshold[g] = regulationThreshold * (hi - lo);
			members[2 * g] = (Member) { g, 0, 0 };
			members[2 * g + 1] = (Member) { g, 1, 0 };
		}
		int *chain = malloc((m.conds + 1) * sizeof(int));
		for (c = 0; c < m.conds; c++) {
			chain[0] = c;
			mine(chain, 1, members, 2 * m.genes);
		}

		char *reported = calloc(m.n + 1, 1);
		for (i = 0; i < m.n; i++) {
			for (j = 0; j < m.n && (j == i || !contains(&m.found[j], &m.found[i])); j++)
				;
			reported[i] = j == m.n;
			numberOfClusters += reported[i];
		}
		fprintf(out, "Number of reg-clusters: %d\n", numberOfClusters);
		for (i = 0; i < m.n; i++) {
			if (reported[i])
				write_cluster(out, &m.found[i]);
			free(m.found[i].chain);
			free(m.found[i].p);
			free(m.found[i].n);
		}
		fclose(out);
		free(reported);
		free(m.found);
		free(chain);
		free(members);
		free(m.threshold);
	}
	free_data(&d);
	free(path);
	free(resultPath);
}

JNIEXPORT jint JNICALL Java_clusterers_RegClusterer_getNumberOfClusters(JNIEnv *env, jobject self)
{
	return numberOfClusters;
}
